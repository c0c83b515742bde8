// Stand-in for Minecraft's ServerChunkCache: a level's chunks and their tickets. The stand-in level holds all its
// blocks in memory, so every chunk is loaded and FULL, unless the host puts one away on disk (unload), from where a load
// brings it back; tickets are kept as given.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    public final ChunkMap chunkMap;
    private final ServerLevel level;
    private final ChunkGenerator generator = new ChunkGenerator();
    private final List<Ticket> tickets = new ArrayList<>();

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
        this.chunkMap = new ChunkMap(level);
    }

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value));
    }

    public List<Ticket> tickets() { return List.copyOf(tickets); }

    /** The host's part: the chunk leaves memory, saved with that status ("minecraft:full" once generated). */
    public void unload(ChunkPos pos, String status) {
        CompoundTag tag = new CompoundTag();
        tag.putString("Status", status);
        chunkMap.stored.put(pos, tag);
    }

    @Nullable
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) {
        ChunkPos pos = new ChunkPos(x, z);
        if (load) chunkMap.stored.remove(pos);
        return getChunkNow(x, z);
    }

    @Nullable
    public LevelChunk getChunkNow(int x, int z) {
        ChunkPos pos = new ChunkPos(x, z);
        return chunkMap.stored.containsKey(pos) ? null : new LevelChunk(level, pos);
    }

    /** Loads the chunk (at once: its blocks are in the level). */
    public CompletableFuture<ChunkResult<ChunkAccess>> getChunkFuture(int x, int z, ChunkStatus status, boolean load) {
        ChunkAccess chunk = getChunk(x, z, status, load);
        return CompletableFuture.completedFuture(chunk != null ? ChunkResult.of(chunk) : ChunkResult.error("Chunk not loaded"));
    }

    public ChunkGenerator getGenerator() { return generator; }
}
