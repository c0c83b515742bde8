// Stand-in for Minecraft's ChunkType: a chunk still being generated, or a finished one.
package net.minecraft.world.level.chunk.status;

public enum ChunkType {
    PROTOCHUNK,
    LEVELCHUNK
}
