/*
 * Runs a per-player state machine that places a sub-dungeon across server ticks. It also owns
 * every resource claimed along the way until the player is handed off or the run fails. begin
 * validates the request and stores a State in IN_FLIGHT. Each tick call then moves every stored
 * State through advance, which does one phase step per call. Phases store their results in the
 * State (slot, anchor, bounds, markers, portal) for later phases to read. A run leaves IN_FLIGHT
 * by one of two paths: abort, which releases the slot or the placed structure and notifies
 * SubDungeonManager, or the REGISTER phase, which hands the finished instance to
 * SubDungeonManager.
 */
package teltero.cobblesafari.dungeon.sub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;
import teltero.cobblesafari.dungeon.DungeonStructureBounds;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Spreads the placement of a sub-dungeon over several server ticks.
 * The jigsaw placement itself happens in a single tick, but everything around it is
 * split up: zone claim, chunk preload, a bounded number of marker sections scanned per
 * tick, and one chunk of biome filled per tick.
 *
 * <p>Phases run in this order: allocate zone -> preload chunks -> place -> scan markers
 * -> exit portal -> fill biome -> encounter -> register + arrival. A second
 * generation for a player already in flight is refused, never queued.</p>
 */
public final class SubDungeonGeneration {

    /** A generation not finished by then is aborted and its zone freed. */
    private static final long WATCHDOG_MS = 30_000L;

    /** Edge length of one scanned section. */
    private static final int SECTION = 16;

    /** Sections scanned per tick. */
    private static final int SECTIONS_PER_TICK = 8;

    /** Fallback footprint half-extent when no bounds were captured. */
    private static final int FALLBACK_SCAN_RADIUS = 48;
    /**
     * Used only when no bounds were captured, giving a fallback scan height from the anchor's Y
     * minus 48 to its Y plus 48.
     */
    private static final int FALLBACK_SCAN_DOWN = 48;
    private static final int FALLBACK_SCAN_UP = 48;

    private SubDungeonGeneration() {}

    /**
     * advance moves a State through these in declaration order. AWAIT_CHUNKS, SCAN_MARKERS and
     * FILL_BIOME can stay in place for several ticks, and every other phase finishes in the tick
     * it runs.
     */
    private enum Phase {
        ALLOCATE,
        LOAD_CHUNKS,
        AWAIT_CHUNKS,
        PLACE,
        SCAN_MARKERS,
        PORTAL,
        FILL_BIOME,
        ENCOUNTER,
        REGISTER
    }

    /**
     * Keyed by player UUID, with at most one State per player. Entries are added only by begin's
     * putIfAbsent and removed by abort, by the REGISTER phase, or by onServerStopping.
     */
    private static final Map<UUID, State> IN_FLIGHT = new ConcurrentHashMap<>();

    /**
     * Mutable progress of one run, written by advance over many ticks and read by abort to decide
     * what must be released.
     */
    private static final class State {
        final SubDungeonRequest request;
        final DungeonConfig config;
        final ServerLevel level;
        /**
         * Stamped when begin builds the State, so the watchdog counts from acceptance, not from
         * the first tick.
         */
        final long startedMs = System.currentTimeMillis();
        Phase phase = Phase.ALLOCATE;

        /**
         * -1 means ALLOCATE has not run yet; abort frees the slot only when it is 0 or higher.
         */
        int slot = -1;
        BlockPos anchor;
        net.minecraft.world.level.levelgen.structure.BoundingBox bounds;
        /**
         * Chunk-coordinate footprint set by computeChunkBounds after placement and passed to the
         * instance record for later cleanup.
         */
        int chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ;

        BlockPos exitPortal;
        net.minecraft.core.Direction exitFacing = net.minecraft.core.Direction.NORTH;

        /**
         * Set only after a successful placement; it switches abort from freeing the slot to
         * recording and force-releasing the whole structure.
         */
        boolean structurePlaced;

        /**
         * Scan cursor. scanX and scanZ are the min corner of the current column of sections, and
         * scanY is the bottom of the current section.
         */
        int scanX, scanZ, scanY, scanMinY, scanMaxY;
        final List<BlockPos> markers = new ArrayList<>();
        final List<BlockPos> portalMarkers = new ArrayList<>();

        /**
         * Row-major index into the grid of chunks covered by the bounds; it counts biome chunks
         * already filled.
         */
        int fillCursor;
        java.util.UUID encounterEntity;

        State(SubDungeonRequest request, DungeonConfig config, ServerLevel level) {
            this.request = request;
            this.config = config;
            this.level = level;
        }
    }

    /**
     * True from a successful begin until abort, REGISTER or server shutdown removes the entry.
     */
    public static boolean isGenerating(UUID playerId) {
        return IN_FLIGHT.containsKey(playerId);
    }

    /**
     * Starts a generation. Returns false (and logs why) when it cannot proceed, so the
     * caller can clear its flags without waiting for a watchdog.
     */
    public static boolean begin(MinecraftServer server, SubDungeonRequest request) {
        // A null or blank dungeon id falls back to "dungeon_ultraspace".
        String dungeonId = request.dungeonId() != null && !request.dungeonId().isBlank()
                ? request.dungeonId() : "dungeon_ultraspace";
        DungeonConfig config = DungeonDimensions.getDungeonById(dungeonId);
        if (config == null) {
            CobbleSafari.LOGGER.error("[SubDungeon] {} is not registered", dungeonId);
            return false;
        }
        if (!config.isSubDungeon()) {
            CobbleSafari.LOGGER.error("[SubDungeon] {} is registered but is not a sub-dungeon", dungeonId);
            return false;
        }
        ServerLevel level = server.getLevel(config.getDimensionKey());
        if (level == null) {
            CobbleSafari.LOGGER.error("[SubDungeon] dimension {} is not loaded", config.getDimensionId());
            return false;
        }
        // putIfAbsent makes the check and the insert one step, so a second request for the same
        // player leaves the running State untouched and is refused.
        if (IN_FLIGHT.putIfAbsent(request.playerId(), new State(request, config, level)) != null) {
            CobbleSafari.LOGGER.warn("[SubDungeon] {} already has a generation in flight", request.playerId());
            return false;
        }
        // Nothing has been claimed or placed yet; the first work happens on the next tick call.
        return true;
    }

    /**
     * Aborts a generation and frees whatever was allocated: a placed structure is
     * recorded and released, otherwise only the claimed slot is freed.
     */
    public static void abort(MinecraftServer server, UUID playerId, String reason) {
        // Removing first means a second abort for the same player, for example from the watchdog
        // and tick, finds nothing and returns early.
        State state = IN_FLIGHT.remove(playerId);
        if (state == null)
            return;
        CobbleSafari.LOGGER.warn("[SubDungeon] generation aborted for {}: {}", playerId, reason);

        // The record is stored in the saved data before forceReleaseInstance is called, so the
        // release can look it up by instanceId.
        if (state.structurePlaced) {
            // The structure exists in the world: record its extent so the cleanup can release it.
            teltero.cobblesafari.data.DungeonInstanceRecord orphan =
                    teltero.cobblesafari.data.DungeonInstanceRecord.createSub(
                            state.config.getDimensionId(),
                            state.slot,
                            state.anchor,
                            state.chunkMinX,
                            state.chunkMinZ,
                            state.chunkMaxX,
                            state.chunkMaxZ,
                            sectionsBelow(state),
                            sectionsAbove(state),
                            state.config.getZoneSize(),
                            state.request.parentInstanceId(),
                            playerId,
                            0,
                            state.request.typeId(),
                            state.request.tier(),
                            state.request.distance());
            teltero.cobblesafari.data.DungeonPositionSavedData.get(server).putInstance(orphan);
            DungeonInstanceCleanup.forceReleaseInstance(server, orphan.instanceId());
        } else if (state.slot >= 0) {
            teltero.cobblesafari.data.DungeonPositionSavedData.get(server)
                    .freeSlot(state.config.getDimensionId(), state.slot);
        }
        // Runs in both release paths, after resources are handed back.
        SubDungeonManager.onGenerationFailed(server, playerId, state.request);
    }

    public static void tick(MinecraftServer server) {
        if (IN_FLIGHT.isEmpty())
            return;
        // Iterates over a copy because abort removes entries from IN_FLIGHT while the loop runs.
        for (UUID playerId : List.copyOf(IN_FLIGHT.keySet())) {
            State state = IN_FLIGHT.get(playerId);
            // The entry may have been removed between taking the copy and this lookup.
            if (state == null)
                continue;

            // Every phase needs the player, so an offline player ends the run.
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player == null) {
                abort(server, playerId, "player left mid-generation");
                continue;
            }

            try {
                // One advance call per player per tick, so each run moves at most one phase step
                // per tick.
                advance(server, player, state);
            } catch (Exception e) {
                CobbleSafari.LOGGER.error("[SubDungeon] generation threw for {}", playerId, e);
                // Uses the phase that was current when the exception was thrown, so the log shows
                // where it failed.
                abort(server, playerId, "exception during " + state.phase);
            }
        }
    }

    /** Aborts generations past the watchdog so a stalled generation never holds a zone forever. */
    public static void sweepStaleSubGenerations(MinecraftServer server) {
        long now = System.currentTimeMillis();
        // Snapshot of IN_FLIGHT, because abort mutates the map. For example, a run started at time
        // t is aborted by the first sweep after t + 30000 ms. This also ends a run stuck in
        // AWAIT_CHUNKS.
        for (var entry : Map.copyOf(IN_FLIGHT).entrySet()) {
            if (now - entry.getValue().startedMs > WATCHDOG_MS) {
                abort(server, entry.getKey(), "watchdog: generation exceeded "
                        + (WATCHDOG_MS / 1000) + "s");
            }
        }
    }

    public static void onServerStopping() {
        // Drops all states without freeing slots or notifying SubDungeonManager.
        IN_FLIGHT.clear();
    }

    private static void advance(MinecraftServer server, ServerPlayer player, State state) {
        switch (state.phase) {
            // Slots are laid out on a grid 100 zones wide. For example, slot 205 with zoneSize 512
            // gives x = 5 * 512 = 2560 and z = 2 * 512 + zOffset = 1024 + zOffset. Its Y is 32
            // because the slot is odd, unless the config fixes a structure Y.
            case ALLOCATE -> {
                var positions = teltero.cobblesafari.data.DungeonPositionSavedData.get(server);
                String dimensionId = state.config.getDimensionId();
                int zoneSize = state.config.getZoneSize();
                state.slot = positions.allocateSlot(dimensionId);
                int zOffset = positions.getAndIncrementSlotZOffset(dimensionId, state.slot, zoneSize);
                int x = (state.slot % 100) * zoneSize;
                int z = ((state.slot / 100) * zoneSize) + zOffset;
                int y = state.config.hasFixedStructureY() ? state.config.getFixedStructureY()
                        : (state.slot % 2 == 0 ? 96 : 32);
                state.anchor = new BlockPos(x, y, z);
                CobbleSafari.LOGGER.info("[SubDungeon] slot {} at {} for {}",
                        state.slot, state.anchor, dimensionId);
                state.phase = Phase.LOAD_CHUNKS;
            }
            case LOAD_CHUNKS -> {
                // A region ticket of radius 8 around the anchor's chunk keeps the area loaded.
                // StructurePlacer then tickets the placement chunks with the same radius of 8.
                state.level.getChunkSource().addRegionTicket(
                        net.minecraft.server.level.TicketType.PORTAL,
                        new net.minecraft.world.level.ChunkPos(state.anchor),
                        8,
                        state.anchor);
                teltero.cobblesafari.world.StructurePlacer.ticketPlacementChunks(
                        state.level, state.anchor, 8);
                state.phase = Phase.AWAIT_CHUNKS;
            }
            case AWAIT_CHUNKS -> {
                // Polled each tick until ready; nothing but the watchdog ends a wait that never
                // finishes.
                if (teltero.cobblesafari.world.StructurePlacer.areChunksReady(
                        state.level, state.anchor, 8)) {
                    state.phase = Phase.PLACE;
                }
            }
            case PLACE -> {
                boolean placed;
                // Bounds capture is bracketed by try/finally, so endCapture runs even when
                // placement throws.
                DungeonStructureBounds.beginCapture();
                try {
                    placed = teltero.cobblesafari.world.StructurePlacer.placeJigsawStructure(
                            state.level, state.anchor, state.request.structurePool(), state.config.getJigsawDepth());
                    if (placed) {
                        // consume returns null when nothing was measured, and later steps then
                        // fall back to the configured or fixed sizes.
                        state.bounds = DungeonStructureBounds.consume(state.anchor);
                        if (state.bounds == null) {
                            CobbleSafari.LOGGER.warn(
                                    "[SubDungeon] no assembled bounds captured for {} at {}; falling back to a {}-block box. "
                                            + "JigsawPlacementMixin may no longer apply",
                                    state.request.structurePool(), state.anchor, FALLBACK_SCAN_RADIUS);
                        }
                    }
                } finally {
                    DungeonStructureBounds.endCapture();
                }
                // structurePlaced is still false here, so abort frees only the slot.
                if (!placed) {
                    abort(server, state.request.playerId(),
                            "structure pool " + state.request.structurePool() + " failed to place");
                    return;
                }
                // The order matters: structurePlaced is set first so any later abort records the
                // structure, and both helpers read state.bounds and the anchor.
                state.structurePlaced = true;
                computeChunkBounds(state);
                prepareScan(state);
                state.phase = Phase.SCAN_MARKERS;
            }
            case SCAN_MARKERS -> {
                boolean done = false;
                // Scans up to SECTIONS_PER_TICK (8) sections and stops early once the footprint is
                // exhausted.
                for (int i = 0; i < SECTIONS_PER_TICK && !done; i++) {
                    done = scanOneSection(state);
                }
                if (done) {
                    state.phase = Phase.PORTAL;
                }
            }
            case PORTAL -> {
                // Needs the portal markers collected by the scan; a structure without one cannot
                // be left, so the run aborts.
                if (!placeExitPortal(state)) {
                    abort(server, state.request.playerId(),
                            "no hoopa_ring_portal marker in " + state.request.structurePool());
                    return;
                }
                state.phase = Phase.FILL_BIOME;
            }
            case FILL_BIOME -> {
                // One chunk per tick; the phase ends when the helper reports the grid is done.
                if (fillOneChunkBiome(state)) {
                    state.phase = Phase.ENCOUNTER;
                }
            }
            case ENCOUNTER -> {
                // resolve receives every spawn-anchor marker found by the scan; its returned UUID
                // is kept for binding after registration.
                state.encounterEntity = SubDungeonEncounter.resolve(state.level, player, state.markers, state.request);
                state.phase = Phase.REGISTER;
            }
            case REGISTER -> {
                var record = SubDungeonManager.registerAndEnter(server, player, state.request, state.config, state.slot,
                        state.anchor, state.chunkMinX, state.chunkMinZ, state.chunkMaxX, state.chunkMaxZ,
                        sectionsBelow(state), sectionsAbove(state), state.exitPortal, state.exitFacing);
                // The entry is removed before the null check, so a failed registration reports to
                // the manager directly without going through abort.
                IN_FLIGHT.remove(state.request.playerId());
                if (record == null) {
                    SubDungeonManager.onGenerationFailed(server, state.request.playerId(), state.request);
                    return;
                }
                // Binding needs the instanceId, which exists only once the record has been
                // created.
                SubDungeonEncounter.bindToInstance(state.level, state.encounterEntity, record.instanceId());
                // Sets the type only when the block at the exit position is an
                // UltraWormholeBlockEntity.
                if (state.exitPortal != null
                        && state.level
                                .getBlockEntity(
                                        state.exitPortal) instanceof teltero.cobblesafari.block.dungeon.UltraWormholeBlockEntity portal) {
                    portal.setTypeId(state.request.typeId());
                }
                teltero.cobblesafari.warpride.WarpRideManager.endHandoffSuccess(
                        server, state.request.playerId());
            }
        }
    }

    /**
     * Sections to clear below the anchor: derived from the captured bounds, or the
     * configured value when no bounds were captured.
     */
    private static int sectionsBelow(State state) {
        // Example: anchor Y 32 and bounds minY 5 give ceil(27 / 16.0) = 2. A minY above the anchor
        // gives a negative value, which is clamped to 0.
        if (state.bounds == null)
            return state.config.getClearSectionsBelow();
        return Math.max(0, net.minecraft.util.Mth.ceil(
                (state.anchor.getY() - state.bounds.minY()) / (double) SECTION));
    }

    /**
     * Example: bounds maxY 100 and anchor Y 96 give ceil(4 / 16.0) = 1, so even a small overhang
     * claims a whole section.
     */
    private static int sectionsAbove(State state) {
        if (state.bounds == null)
            return state.config.getClearSectionsAbove();
        return Math.max(0, net.minecraft.util.Mth.ceil(
                (state.bounds.maxY() - state.anchor.getY()) / (double) SECTION));
    }

    /**
     * Paints one chunk of the captured footprint per tick. No requested or registered
     * biome, or no captured bounds, means nothing to paint, which counts as done.
     */
    private static boolean fillOneChunkBiome(State state) {
        // Each early true return counts as finished, so the phase moves on instead of retrying
        // every tick.
        String biomeId = state.request.biome();
        if (biomeId == null || biomeId.isBlank() || state.bounds == null)
            return true;
        net.minecraft.resources.ResourceLocation id =
                net.minecraft.resources.ResourceLocation.tryParse(biomeId);
        if (id == null)
            return true;
        java.util.Optional<net.minecraft.core.Holder.Reference<net.minecraft.world.level.biome.Biome>> biome =
                state.level.registryAccess()
                        .registryOrThrow(net.minecraft.core.registries.Registries.BIOME)
                        .getHolder(net.minecraft.resources.ResourceKey.create(
                                net.minecraft.core.registries.Registries.BIOME, id));
        if (biome.isEmpty()) {
            CobbleSafari.LOGGER.warn("[SubDungeon] biome {} is not registered; footprint left unstamped", biomeId);
            return true;
        }

        // >> 4 floors to chunk coordinates, negatives included. Example: minX -20 becomes chunk -2
        // and maxX 40 becomes chunk 2, giving width 5.
        int minChunkX = state.bounds.minX() >> 4;
        int maxChunkX = state.bounds.maxX() >> 4;
        int minChunkZ = state.bounds.minZ() >> 4;
        int maxChunkZ = state.bounds.maxZ() >> 4;
        int width = maxChunkX - minChunkX + 1;
        int total = width * (maxChunkZ - minChunkZ + 1);
        if (state.fillCursor >= total)
            return true;

        // Row-major: with width 5 and cursor 7, the chunk is two columns right and one row down
        // from the min corner.
        int cx = minChunkX + state.fillCursor % width;
        int cz = minChunkZ + state.fillCursor / width;
        net.minecraft.core.BlockPos from = new net.minecraft.core.BlockPos(cx << 4, state.bounds.minY(), cz << 4);
        net.minecraft.core.BlockPos to = new net.minecraft.core.BlockPos((cx << 4) + 15, state.bounds.maxY(), (cz << 4) + 15);
        // Fills the full chunk column between the bounds' minY and maxY. A failure is only logged,
        // and the cursor still advances, so one bad chunk cannot stall the phase.
        net.minecraft.server.commands.FillBiomeCommand.fill(state.level, from, to, biome.get())
                .ifRight(error -> CobbleSafari.LOGGER.warn("[SubDungeon] biome fill failed for chunk {},{}: {}",
                        cx, cz, error.getMessage()));
        state.fillCursor++;
        // True once the last chunk has been filled.
        return state.fillCursor >= total;
    }

    /** The footprint just placed: measured bounds when available, a fixed box otherwise. */
    private static void computeChunkBounds(State state) {
        // Example: bounds minX 2560 lies in chunk 160, so chunkMinX becomes 159.
        if (state.bounds != null) {
            // Pad the measured bounds by one chunk on each side.
            state.chunkMinX = (state.bounds.minX() >> 4) - 1;
            state.chunkMinZ = (state.bounds.minZ() >> 4) - 1;
            state.chunkMaxX = (state.bounds.maxX() >> 4) + 1;
            state.chunkMaxZ = (state.bounds.maxZ() >> 4) + 1;
            return;
        }
        // Example: zoneSize 512 gives radius 255, so anchor X 2560 covers chunks 2305 >> 4 = 144
        // through 2815 >> 4 = 175.
        int radius = (state.config.getZoneSize() / 2) - 1;
        state.chunkMinX = (state.anchor.getX() - radius) >> 4;
        state.chunkMinZ = (state.anchor.getZ() - radius) >> 4;
        state.chunkMaxX = (state.anchor.getX() + radius) >> 4;
        state.chunkMaxZ = (state.anchor.getZ() + radius) >> 4;
    }

    /** Prepares the marker scan over the structure footprint (measured or fallback box). */
    private static void prepareScan(State state) {
        // The scan starts at the footprint's min X, min Z and min Y; scanOneSection then walks Y
        // first, then X, then Z.
        if (state.bounds != null) {
            state.scanX = state.bounds.minX();
            state.scanZ = state.bounds.minZ();
            state.scanMinY = state.bounds.minY();
            state.scanMaxY = state.bounds.maxY();
        } else {
            state.scanX = state.anchor.getX() - FALLBACK_SCAN_RADIUS;
            state.scanZ = state.anchor.getZ() - FALLBACK_SCAN_RADIUS;
            state.scanMinY = state.anchor.getY() - FALLBACK_SCAN_DOWN;
            state.scanMaxY = state.anchor.getY() + FALLBACK_SCAN_UP;
        }
        state.scanY = state.scanMinY;
    }

    /**
     * Scans one section of up to 16x16x16 blocks, collecting spawn anchor markers and
     * hoopa ring portal markers. Sections whose chunk is not fully loaded are skipped.
     * Returns true once the whole footprint has been scanned.
     */
    private static boolean scanOneSection(State state) {
        // Recomputed on every call from the same source prepareScan used, so the limits match the
        // start corner.
        int maxX = state.bounds != null ? state.bounds.maxX() : state.anchor.getX() + FALLBACK_SCAN_RADIUS;
        int maxZ = state.bounds != null ? state.bounds.maxZ() : state.anchor.getZ() + FALLBACK_SCAN_RADIUS;
        int endX = Math.min(state.scanX + SECTION - 1, maxX);
        int endZ = Math.min(state.scanZ + SECTION - 1, maxZ);
        int endY = Math.min(state.scanY + SECTION - 1, state.scanMaxY);

        // Passing false means the chunk is never loaded here. The check uses only the chunk at the
        // section's min corner, and an unavailable chunk skips the section's blocks but still
        // advances the cursor.
        net.minecraft.world.level.chunk.ChunkAccess chunk = state.level.getChunkSource()
                .getChunk(state.scanX >> 4, state.scanZ >> 4,
                        net.minecraft.world.level.chunk.status.ChunkStatus.FULL, false);
        if (chunk != null) {
            net.minecraft.core.BlockPos.MutableBlockPos cursor = new net.minecraft.core.BlockPos.MutableBlockPos();
            for (int x = state.scanX; x <= endX; x++) {
                for (int z = state.scanZ; z <= endZ; z++) {
                    for (int y = state.scanY; y <= endY; y++) {
                        cursor.set(x, y, z);
                        net.minecraft.world.level.block.state.BlockState scanned = state.level.getBlockState(cursor);
                        if (scanned.is(teltero.cobblesafari.init.ModBlocks.ULTRA_SPAWN_ANCHOR)) {
                            state.markers.add(cursor.immutable());
                        } else if (scanned.is(teltero.cobblesafari.init.ModBlocks.HOOPA_RING_PORTAL)) {
                            state.portalMarkers.add(cursor.immutable());
                        }
                    }
                }
            }
        }
        // Example: scanMinY 0 and scanMaxY 40 visit sections at Y 0, 16 and 32. After 32 the
        // cursor reaches 48, which is past 40, so Y resets and X steps by 16.
        state.scanY += SECTION;
        if (state.scanY > state.scanMaxY) {
            state.scanY = state.scanMinY;
            state.scanX += SECTION;
            if (state.scanX > maxX) {
                state.scanX = state.bounds != null ? state.bounds.minX() : state.anchor.getX() - FALLBACK_SCAN_RADIUS;
                state.scanZ += SECTION;
                // When X passes its limit, X resets and Z steps. The scan is finished once Z
                // passes maxZ.
                return state.scanZ > maxZ;
            }
        }
        return false;
    }

    /**
     * Replaces the first hoopa_ring_portal marker with an ultra wormhole, keeping the
     * marker's facing when it has one and NORTH otherwise.
     */
    private static boolean placeExitPortal(State state) {
        // False sends the PORTAL phase to abort.
        if (state.portalMarkers.isEmpty())
            return false;
        net.minecraft.core.BlockPos marker = state.portalMarkers.get(0);
        // Keep the facing the marker was placed with.
        net.minecraft.world.level.block.state.BlockState existing = state.level.getBlockState(marker);
        // The facing comes from the marker block itself when it carries the FACING property;
        // otherwise NORTH is used.
        net.minecraft.core.Direction facing = existing.hasProperty(
                teltero.cobblesafari.block.dungeon.UltraWormholeBlock.FACING)
                ? existing.getValue(teltero.cobblesafari.block.dungeon.UltraWormholeBlock.FACING)
                : net.minecraft.core.Direction.NORTH;
        state.exitFacing = facing;
        state.exitPortal = marker;
        // Overwrites the marker block, so the stored exitPortal position now holds the wormhole
        // that REGISTER looks up.
        state.level.setBlock(marker,
                teltero.cobblesafari.init.ModBlocks.ULTRA_WORMHOLE.defaultBlockState()
                        .setValue(teltero.cobblesafari.block.dungeon.UltraWormholeBlock.FACING, facing),
                net.minecraft.world.level.block.Block.UPDATE_ALL);
        return true;
    }

    /** The tile beside the exit portal, opposite its facing, where the player spawns. */
    static net.minecraft.core.BlockPos spawnBeside(
            net.minecraft.core.BlockPos exitPortal, net.minecraft.core.Direction facing) {
        // Example: facing NORTH gives the block directly south of the portal.
        return exitPortal.relative(facing.getOpposite());
    }

    /** Spawn yaw for the given horizontal direction. */
    static float yawFor(net.minecraft.core.Direction facing) {
        // Yaw 0 faces south in Minecraft, so the player looks toward the given direction. NORTH
        // and any vertical direction fall through to 180.
        return switch (facing) {
            case EAST -> -90.0F;
            case WEST -> 90.0F;
            case SOUTH -> 0.0F;
            default -> 180.0F;
        };
    }

}
