// Stand-in for Minecraft's WorldGenLevel: a level that structure pieces are placed into.
package net.minecraft.world.level;

/**
 * Adds nothing, unlike the game's WorldGenLevel, which gives getSeed.
 */
public interface WorldGenLevel extends LevelAccessor {
}
