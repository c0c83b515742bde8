// Stand-in for Minecraft's ChunkStatus: how far a chunk got; the stand-in's chunks are all FULL.
package net.minecraft.world.level.chunk.status;

public final class ChunkStatus {
    /**
     * Only FULL exists here, while Minecraft defines one status per generation step.
     */
    public static final ChunkStatus FULL = new ChunkStatus();

    private ChunkStatus() {}
}
