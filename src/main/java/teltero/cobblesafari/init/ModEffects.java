/*
 * Registers the mod's single mob effect and keeps the effect object and its registry holder
 * together in one static entry.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.effect.GluttonousMobEffect;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;

public final class ModEffects {
    /**
     * These stay null until register() runs, so read them only after mod initialisation.
     */
    public static Entry GLUTTONOUS;

    private ModEffects() {}

    /**
     * Call this once, because registering the same id again fails in the vanilla registry.
     */
    public static void register() {
        CobbleSafari.LOGGER.info("Registering mob effects for cobblesafari");
        // Given by eating in Glutton armor; its level follows the pieces worn.
        GLUTTONOUS = register("gluttonous", new GluttonousMobEffect());
    }

    /**
     * registerForHolder returns the holder bound to the new registry entry, which is the form
     * effect instances are built from. Keeping the raw effect beside it lets callers use either
     * one without looking it up again.
     */
    private static Entry register(String name, MobEffect effect) {
        Holder<MobEffect> holder = Registry.registerForHolder(
                BuiltInRegistries.MOB_EFFECT,
                ResourceLocation.fromNamespaceAndPath("cobblesafari", name),
                effect
        );
        return new Entry(effect, holder);
    }

    /** A registered effect and the holder that effect instances are made from. */
    public static final class Entry {
        /**
         * The exact effect object that was passed to the registry.
         */
        public final MobEffect effect;
        public final Holder<MobEffect> holder;

        private Entry(MobEffect effect, Holder<MobEffect> holder) {
            this.effect = effect;
            this.holder = holder;
        }
    }
}
