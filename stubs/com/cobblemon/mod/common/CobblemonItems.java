// Stand-in for Cobblemon's items used by the mod, registered under its namespace.
package com.cobblemon.mod.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;

public final class CobblemonItems {
    public static final Item MONITOR = Registry.register(BuiltInRegistries.ITEM, ResourceLocation.fromNamespaceAndPath("cobblemon", "monitor"),
            new BlockItem(CobblemonBlocks.MONITOR, new Item.Properties()));

    private CobblemonItems() {}
}
