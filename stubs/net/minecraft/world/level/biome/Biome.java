// Stand-in for Minecraft's Biome: a data pack's biome (its climate and effects are not modelled).
package net.minecraft.world.level.biome;

/**
 * Has an open no-argument constructor, unlike the game's Biome, which is built through its
 * builder.
 */
public class Biome {
}
