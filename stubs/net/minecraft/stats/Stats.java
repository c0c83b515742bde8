// Stand-in for Minecraft's Stats: the game's statistic families.
package net.minecraft.stats;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> ITEM_USED = new StatType<>("used");
    public static final StatType<ResourceLocation> CUSTOM = new StatType<>("custom");

    private Stats() {}
}
