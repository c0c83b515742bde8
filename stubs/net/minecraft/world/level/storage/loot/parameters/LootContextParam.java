// Stand-in for Minecraft's LootContextParam: a named value a loot roll may be given.
package net.minecraft.world.level.storage.loot.parameters;

public record LootContextParam<T>(String name) {
}
