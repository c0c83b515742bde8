// Stand-in for Cobblemon's items used by the mod or named by its data, registered under its namespace.
package com.cobblemon.mod.common;

import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class CobblemonItems {
    public static final Item MONITOR = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", "monitor"),
            new BlockItem(CobblemonBlocks.MONITOR, new Item.Properties()));

    static {
        // Named by the lost items' loot tables.
        for (String name : List.of("oran_berry", "sitrus_berry", "pecha_berry", "rare_candy", "exp_candy_s", "exp_candy_m",
                "poke_ball", "great_ball", "ultra_ball")) {
            // This runs on first use of the class, so even calling the empty bootstrap registers
            // these items.
            Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", name), new Item(new Item.Properties()));
        }
    }

    private CobblemonItems() {}

    /** Registers Cobblemon's items, as Cobblemon does as the game starts. */
    public static void bootstrap() {
    }
}
