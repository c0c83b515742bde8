/*
 * Creates the mod's two item data component types, registers them in the vanilla component
 * registry and keeps them in static fields for item code to read. Both are persistent, so their
 * values are saved with the item stack.
 */
package teltero.cobblesafari.init;

import com.mojang.serialization.Codec;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.component.CustomData;

/**
 * The mod's item data components.
 */
public final class ModComponents {
    /** A Lost Item configuration copied onto a template. Null until register() runs. */
    public static DataComponentType<CustomData> LOST_ITEM_TEMPLATE;
    /** Game time until which a Stakataka shield rests after blocking. */
    public static DataComponentType<Long> SHIELD_RECHARGE_UNTIL;

    private ModComponents() {}

    public static void register() {
        LOST_ITEM_TEMPLATE = register("lost_item_template", DataComponentType.<CustomData>builder().persistent(CustomData.CODEC).build());
        // The recharge deadline also gets an explicit network codec that writes the game time as a
        // variable-length long.
        SHIELD_RECHARGE_UNTIL = register("shield_recharge_until",
                DataComponentType.<Long>builder().persistent(Codec.LONG).networkSynchronized(ByteBufCodecs.VAR_LONG).build());
    }

    /**
     * Returns the same type object it registers, so each static field and the registry entry point
     * to one instance.
     */
    private static <T> DataComponentType<T> register(String name, DataComponentType<T> type) {
        return Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, name), type);
    }
}
