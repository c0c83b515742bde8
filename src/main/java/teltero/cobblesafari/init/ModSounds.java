/*
 * Registers the mod's single sound event and keeps it in a static field for the code that plays
 * it.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

public final class ModSounds {
    /**
     * These stay null until register() runs, so read them only after mod initialisation.
     */
    public static SoundEvent FLEE_SOUND;

    private ModSounds() {}

    /**
     * Call this once, because registering the same id again fails in the vanilla registry.
     */
    public static void register() {
        CobbleSafari.LOGGER.info("Registering sounds for cobblesafari");
        // Played as the CS boss or its minions vanish or reappear.
        FLEE_SOUND = register("flee_sound");
    }

    private static SoundEvent register(String name) {
        // The same id names both the registry entry and the sound event.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblesafari", name);
        // A variable-range event has no fixed range, so how far away it can be heard grows with
        // the volume it is played at.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }
}
