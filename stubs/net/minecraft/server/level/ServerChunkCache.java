// Stand-in for Minecraft's ServerChunkCache: a level's chunks and their tickets. The stand-in level holds all its
// blocks in memory, so every chunk is loaded and FULL; tickets are kept as given.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import org.jetbrains.annotations.Nullable;

public class ServerChunkCache {
    public record Ticket(TicketType<?> type, ChunkPos pos, int radius, Object value) {}

    private final ChunkGenerator generator = new ChunkGenerator();
    private final List<Ticket> tickets = new ArrayList<>();

    public <T> void addRegionTicket(TicketType<T> type, ChunkPos pos, int radius, T value) {
        tickets.add(new Ticket(type, pos, radius, value));
    }

    public List<Ticket> tickets() { return List.copyOf(tickets); }

    @Nullable
    public ChunkAccess getChunk(int x, int z, ChunkStatus status, boolean load) { return new LevelChunk(new ChunkPos(x, z)); }

    @Nullable
    public LevelChunk getChunkNow(int x, int z) { return new LevelChunk(new ChunkPos(x, z)); }

    public ChunkGenerator getGenerator() { return generator; }
}
