// Stand-in for Minecraft's LootContextParamSet: the values a kind of loot roll expects.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParamSet(String name) {
}
