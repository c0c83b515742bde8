// Stand-in for Minecraft's ChunkSerializer: what a stored chunk's NBT says about it.
package net.minecraft.world.level.chunk.storage;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.chunk.status.ChunkType;

public final class ChunkSerializer {
    private ChunkSerializer() {}

    /** A chunk saved once generated in full is a level chunk; one saved part-way is a proto-chunk. */
    public static ChunkType getChunkTypeFromTag(CompoundTag tag) {
        return "minecraft:full".equals(tag.getString("Status")) ? ChunkType.LEVELCHUNK : ChunkType.PROTOCHUNK;
    }
}
