// Stand-in for Minecraft's ChunkMap: the chunks saved on disk and out of memory, whose stored NBT it reads.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    final Map<ChunkPos, CompoundTag> stored = new HashMap<>();

    /** The chunk's stored NBT; empty for a chunk never saved. Read at once. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        CompoundTag tag = stored.get(pos);
        return CompletableFuture.completedFuture(Optional.ofNullable(tag == null ? null : tag.copy()));
    }
}
