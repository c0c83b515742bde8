// Stand-in for Minecraft's Heightmap: which blocks count for a column's height.
package net.minecraft.world.level.levelgen;

public final class Heightmap {
    private Heightmap() {}

    /**
     * Only two of Minecraft's heightmap types exist here.
     */
    public enum Types {
        /** Any block but air. */
        WORLD_SURFACE,
        /** Blocks that stop movement. */
        MOTION_BLOCKING
    }
}
