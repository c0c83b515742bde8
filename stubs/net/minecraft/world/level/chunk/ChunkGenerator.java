// Stand-in for Minecraft's ChunkGenerator: a level's terrain generator; the stand-in generates nothing.
package net.minecraft.world.level.chunk;

/**
 * This class is empty, unlike Minecraft's abstract ChunkGenerator.
 */
public class ChunkGenerator {
}
