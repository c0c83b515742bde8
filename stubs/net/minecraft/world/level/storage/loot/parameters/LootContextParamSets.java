// Stand-in for Minecraft's LootContextParamSets.
package net.minecraft.world.level.storage.loot.parameters;

/**
 * These sets carry only a name in this stub, unlike Minecraft, where each set also lists the
 * params a roll requires or allows.
 */
public final class LootContextParamSets {
    public static final LootContextParamSet CHEST = new LootContextParamSet("chest");
    public static final LootContextParamSet BLOCK = new LootContextParamSet("block");

    private LootContextParamSets() {}
}
