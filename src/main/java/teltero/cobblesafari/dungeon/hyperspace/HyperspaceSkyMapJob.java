/*
 * Builds a 256 by 256 top-down map of terrain colors around a center column, spreading the chunk
 * work over server ticks. start samples chunks that are already in memory at once and starts
 * saved-data reads for the others. Each tick, finished reads queue full chunk loads only when the
 * saved tag is a full level chunk, then up to four loads are started. Finished loads feed the same
 * sampler. Sampling fills per-column arrays for color id, surface height and fluid depth, plus a
 * bitset of visited columns. The job finishes once no read, queued chunk or load remains, or after
 * 200 ticks; missingRatio and encode then read the arrays.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.BitSet;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ChunkResult;
import net.minecraft.server.level.ServerChunkCache;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.status.ChunkStatus;
import net.minecraft.world.level.chunk.status.ChunkType;
import net.minecraft.world.level.chunk.storage.ChunkSerializer;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.MapColor;

final class HyperspaceSkyMapJob {
    /**
     * Edge of the square map in blocks; every per-column array uses the index z * SIZE + x with x
     * and z relative to minX and minZ.
     */
    private static final int SIZE = 256;
    private static final int LOADS_PER_TICK = 4;
    /**
     * Hard cap on tick calls; when it is hit, reads and loads still pending are dropped and their
     * columns stay unsampled.
     */
    private static final int MAX_TICKS = 200;

    private final ServerLevel level;
    private final int minX;
    private final int minZ;
    /**
     * Map color id per column, where 0 means no color was found.
     */
    private final byte[] colorIds = new byte[SIZE * SIZE];
    private final int[] heights = new int[SIZE * SIZE];
    private final byte[] waterDepths = new byte[SIZE * SIZE];
    /**
     * Set for every column sampleColumn visited, including columns that ended with color 0; encode
     * skips unset columns.
     */
    private final BitSet sampled = new BitSet(SIZE * SIZE);
    /**
     * Saved-data reads for chunks not in memory at start, keyed by chunk so pollDiskReads knows
     * which chunk each result belongs to.
     */
    private final Map<ChunkPos, CompletableFuture<Optional<CompoundTag>>> diskReads = new HashMap<>();
    private final Deque<ChunkPos> loadQueue = new ArrayDeque<>();
    private final Map<ChunkPos, CompletableFuture<ChunkResult<ChunkAccess>>> loads = new HashMap<>();
    private int ticks;
    private boolean finished;

    private HyperspaceSkyMapJob(ServerLevel level, int centerX, int centerZ) {
        this.level = level;
        // The center lands at index SIZE / 2; for example centerX 1000 gives minX 872, so the map
        // spans x 872 to 1127.
        this.minX = centerX - SIZE / 2;
        this.minZ = centerZ - SIZE / 2;
    }

    /**
     * Chunks not in memory are not loaded here, only read from disk, so the only chunks the job
     * ever loads are those whose saved tag proves they are fully generated.
     */
    static HyperspaceSkyMapJob start(ServerLevel level, int centerX, int centerZ) {
        HyperspaceSkyMapJob job = new HyperspaceSkyMapJob(level, centerX, centerZ);
        ServerChunkCache chunkSource = level.getChunkSource();
        for (ChunkPos chunkPos : job.chunksInSquare()) {
            ChunkAccess chunk = chunkSource.getChunkNow(chunkPos.x, chunkPos.z);
            if (chunk != null) {
                job.sampleChunk(chunk);
            } else {
                job.diskReads.put(chunkPos, chunkSource.chunkMap.read(chunkPos));
            }
        }
        return job;
    }

    boolean isFinished() {
        return this.finished;
    }

    /**
     * Reads are polled before startLoads so chunks they queue can start loading in the same tick.
     * Clearing the maps on finish drops pending futures, so their results are never sampled.
     */
    void tick() {
        if (this.finished) {
            return;
        }
        this.ticks++;
        pollDiskReads();
        pollLoads();
        startLoads();
        if (this.ticks >= MAX_TICKS || (diskReads.isEmpty() && loadQueue.isEmpty() && loads.isEmpty())) {
            this.finished = true;
            diskReads.clear();
            loadQueue.clear();
            loads.clear();
        }
    }

    /**
     * Counts missing columns as unsampled ones plus sampled ones with color 0; for example 26214
     * colored columns out of 65536 give a ratio of 0.6.
     */
    double missingRatio() {
        int present = 0;
        for (int i = sampled.nextSetBit(0); i >= 0; i = sampled.nextSetBit(i + 1)) {
            if (colorIds[i] != 0) {
                present++;
            }
        }
        return 1.0 - (double) present / (SIZE * SIZE);
    }

    /**
     * Each output byte is 0 for a missing column, otherwise MapColor's packed id for the color and
     * the brightness chosen from neighbors and depth.
     */
    byte[] encode() {
        byte[] packed = new byte[SIZE * SIZE];
        for (int z = 0; z < SIZE; z++) {
            for (int x = 0; x < SIZE; x++) {
                int index = z * SIZE + x;
                int colorId = colorIds[index] & 0xFF;
                if (!sampled.get(index) || colorId == 0) {
                    continue;
                }
                packed[index] = MapColor.byId(colorId).getPackedId(brightness(x, z, index, colorId));
            }
        }
        return packed;
    }

    /**
     * Water shade is depth * 0.1 plus 0.2 on odd checker squares; depth 1 on an even square gives
     * 0.1 and HIGH, depth 10 on an even square gives 1.0 and LOW. Other colors compare the column
     * height with its north neighbor (z - 1). On the first row, or when that neighbor is
     * unsampled, the column's own height is used instead. A flat column gives plus or minus 0.2
     * and NORMAL; two blocks above the north neighbor on an even square gives 1.6 - 0.2 = 1.4 and
     * HIGH.
     */
    private MapColor.Brightness brightness(int x, int z, int index, int colorId) {
        int checker = (x + z) & 1;
        if (colorId == MapColor.WATER.id) {
            double shade = waterDepths[index] * 0.1 + checker * 0.2;
            if (shade < 0.5) {
                return MapColor.Brightness.HIGH;
            }
            return shade > 0.9 ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
        }
        int north = index - SIZE;
        int northHeight = z > 0 && sampled.get(north) ? heights[north] : heights[index];
        double relief = (heights[index] - northHeight) * 4.0 / 5.0 + (checker - 0.5) * 0.4;
        if (relief > 0.6) {
            return MapColor.Brightness.HIGH;
        }
        return relief < -0.6 ? MapColor.Brightness.LOW : MapColor.Brightness.NORMAL;
    }

    /**
     * Finished entries are removed before handling so each read is acted on once. A chunk that got
     * loaded while its read was pending is sampled directly. Otherwise a failed read counts as no
     * data. Only a tag typed as a full level chunk queues a load, so absent or partly generated
     * chunks leave their columns unsampled.
     */
    private void pollDiskReads() {
        ServerChunkCache chunkSource = level.getChunkSource();
        Iterator<Map.Entry<ChunkPos, CompletableFuture<Optional<CompoundTag>>>> it = diskReads.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<ChunkPos, CompletableFuture<Optional<CompoundTag>>> entry = it.next();
            if (!entry.getValue().isDone()) {
                continue;
            }
            it.remove();
            ChunkPos chunkPos = entry.getKey();
            ChunkAccess loaded = chunkSource.getChunkNow(chunkPos.x, chunkPos.z);
            if (loaded != null) {
                sampleChunk(loaded);
                continue;
            }
            Optional<CompoundTag> tag = entry.getValue().exceptionally(e -> Optional.empty()).join();
            if (tag.isPresent() && ChunkSerializer.getChunkTypeFromTag(tag.get()) == ChunkType.LEVELCHUNK) {
                loadQueue.add(chunkPos);
            }
        }
    }

    /**
     * A failed future becomes an error result, so orElse yields null and the chunk is skipped
     * without sampling.
     */
    private void pollLoads() {
        Iterator<Map.Entry<ChunkPos, CompletableFuture<ChunkResult<ChunkAccess>>>> it = loads.entrySet().iterator();
        while (it.hasNext()) {
            CompletableFuture<ChunkResult<ChunkAccess>> future = it.next().getValue();
            if (!future.isDone()) {
                continue;
            }
            it.remove();
            ChunkResult<ChunkAccess> result = future.exceptionally(e -> ChunkResult.error("failed")).join();
            ChunkAccess chunk = result.orElse(null);
            if (chunk != null) {
                sampleChunk(chunk);
            }
        }
    }

    private void startLoads() {
        ServerChunkCache chunkSource = level.getChunkSource();
        // At most LOADS_PER_TICK loads start per tick; the rest stay queued for later ticks.
        for (int started = 0; started < LOADS_PER_TICK && !loadQueue.isEmpty(); started++) {
            ChunkPos chunkPos = loadQueue.poll();
            // Requests the chunk at FULL status with create set to true.
            loads.put(chunkPos, chunkSource.getChunkFuture(chunkPos.x, chunkPos.z, ChunkStatus.FULL, true));
        }
    }

    /**
     * Shifting by 4 floors toward negative infinity, so negative coordinates map to the right
     * chunk. For minX 872 the chunk range is 54 to 70, which is 17 chunks per axis and 289 in all;
     * a 16-aligned minX gives 16 per axis.
     */
    private List<ChunkPos> chunksInSquare() {
        List<ChunkPos> chunks = new ArrayList<>();
        int maxX = minX + SIZE - 1;
        int maxZ = minZ + SIZE - 1;
        for (int cx = minX >> 4; cx <= (maxX >> 4); cx++) {
            for (int cz = minZ >> 4; cz <= (maxZ >> 4); cz++) {
                chunks.add(new ChunkPos(cx, cz));
            }
        }
        return chunks;
    }

    /**
     * Edge chunks only partly overlap the square, so columns falling outside 0 to SIZE - 1 on
     * either axis are skipped.
     */
    private void sampleChunk(ChunkAccess chunk) {
        ChunkPos chunkPos = chunk.getPos();
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int localX = 0; localX < 16; localX++) {
            int x = chunkPos.getMinBlockX() + localX - minX;
            if (x < 0 || x >= SIZE) {
                continue;
            }
            for (int localZ = 0; localZ < 16; localZ++) {
                int z = chunkPos.getMinBlockZ() + localZ - minZ;
                if (z < 0 || z >= SIZE) {
                    continue;
                }
                sampleColumn(chunk, pos, localX, localZ, z * SIZE + x);
            }
        }
    }

    /**
     * Starts one block above the WORLD_SURFACE heightmap and walks down until a block has a map
     * color other than NONE or the bottom is reached. The column is marked sampled before any
     * early return, so an empty column counts as sampled with color 0.
     */
    private void sampleColumn(ChunkAccess chunk, BlockPos.MutableBlockPos pos, int localX, int localZ, int index) {
        int worldX = chunk.getPos().getMinBlockX() + localX;
        int worldZ = chunk.getPos().getMinBlockZ() + localZ;
        int minY = chunk.getMinBuildHeight();
        int y = chunk.getHeight(Heightmap.Types.WORLD_SURFACE, localX, localZ) + 1;
        sampled.set(index);
        // Triggers when the heightmap value is at or below the minimum build height, which leaves
        // color 0 and the default height and depth.
        if (y <= minY + 1) {
            return;
        }
        BlockState state;
        do {
            y--;
            pos.set(worldX, y, worldZ);
            state = chunk.getBlockState(pos);
        } while (state.getMapColor(chunk, pos) == MapColor.NONE && y > minY);
        int depth = 0;
        // For a fluid surface the loop counts down until a block without fluid. For water at y 62,
        // 61 and 60 over stone at 59, depth ends at 3, the number of fluid blocks from the surface
        // down.
        if (y > minY && !state.getFluidState().isEmpty()) {
            BlockPos.MutableBlockPos below = pos.mutable();
            int belowY = y - 1;
            BlockState belowState;
            do {
                below.setY(belowY--);
                belowState = chunk.getBlockState(below);
                depth++;
            } while (belowY > minY && !belowState.getFluidState().isEmpty());
            FluidState fluid = state.getFluidState();
            // A fluid-holding block whose top face is not sturdy is colored as its fluid's own
            // block instead of the block itself.
            if (!state.isFaceSturdy(chunk, pos, Direction.UP)) {
                state = fluid.createLegacyBlock();
            }
        }
        colorIds[index] = (byte) state.getMapColor(chunk, pos).id;
        heights[index] = y;
        // Capped at 127 so the count fits the signed byte array.
        waterDepths[index] = (byte) Math.min(depth, Byte.MAX_VALUE);
    }
}
