/*
 * Turns portal contact into dungeon runs. enterThroughPortal and returnThroughExit only queue the
 * player, and tick handles the queues: exits first, then entries, resolving each entrance's
 * dungeon from its portal block entity. instanceOf either reuses the live instance recorded on the
 * portal or drives a build across ticks. claimSlot reserves and tickets a slot once per portal in
 * BUILDS, and later ticks wait until the chunks are ready. Then the structure is placed, its
 * bounds are recorded and the exit is opened. Finally, enter opens the timer session, teleports
 * the player and starts the session.
 */
package teltero.cobblesafari.dungeon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlock.PortalType;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceSkyMapService;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceZoneResolver;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.world.StructurePlacer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * The main dungeons' instances, one per entrance portal. A player who walks into an entrance is taken, on the
 * server tick, into the instance it leads into. The first one in has it built as a sub-dungeon's is: a zone slot
 * of the dungeon's dimension is claimed, its chunks awaited, the dungeon's template pool placed there and the
 * structure's exit portal opened; a Hyperspace instance also gets its wild zone and its sky map. Each entry is a new
 * run: a timer of the instance whose origin is the tile in front of the entrance, and the instance's devices usable
 * again. Walking into the exit ends the timer and takes the player back to that origin.
 */
public final class DungeonInstanceManager {
    /** Chunks kept loaded around a slot's anchor for the placement. */
    private static final int PLACEMENT_RADIUS = 8;

    /** Where a player walked into an entrance. */
    private record Entry(ResourceKey<Level> dimension, BlockPos portal) {
    }

    /** The slot claimed for an entrance's instance, whose chunks are awaited. */
    private record Build(int slot, BlockPos anchor) {
    }

    /**
     * Keyed by player, so only the latest entrance contact before the next tick is kept.
     */
    private static final Map<UUID, Entry> PENDING_ENTRIES = new ConcurrentHashMap<>();
    /**
     * A set, so repeated exit contacts within one tick cause a single send-back.
     */
    private static final Set<UUID> PENDING_EXITS = ConcurrentHashMap.newKeySet();
    /** By entrance portal id. */
    private static final Map<UUID, Build> BUILDS = new HashMap<>();

    private DungeonInstanceManager() {
    }

    public static void enterThroughPortal(ServerPlayer player, BlockPos portal) {
        PENDING_ENTRIES.put(player.getUUID(), new Entry(player.level().dimension(), portal.immutable()));
    }

    public static void returnThroughExit(ServerPlayer player) {
        PENDING_EXITS.add(player.getUUID());
    }

    /** Drops the players waiting and the builds in flight; their slots stay claimed. */
    public static void onServerStopping() {
        PENDING_ENTRIES.clear();
        PENDING_EXITS.clear();
        // After this, the next contact with an entrance claims a fresh slot, because no Build for
        // it is remembered.
        BUILDS.clear();
    }

    /** Takes out the players in an exit, then in the players still in an entrance whose instance is ready. */
    public static void tick(MinecraftServer server) {
        // Iterates over a copy, so entries can be removed during the loop.
        for (UUID playerId : List.copyOf(PENDING_EXITS)) {
            PENDING_EXITS.remove(playerId);
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            TimerScope scope = player == null ? null : TimerManager.currentScope(player);
            PlayerTimerData data = scope == null ? null : TimerManager.session(player, scope);
            // Only a session scope outside the sub-dungeon dimensions is sent back. A
            // dimension-only timer, or an exit inside a sub-dungeon, is ignored here.
            if (data != null && scope.isSession() && !SubDungeonManager.isSubDungeonDimension(scope.dimensionId())) {
                TimerManager.sendBack(player, data, "exit portal of " + scope.key());
            }
        }
        for (UUID playerId : List.copyOf(PENDING_ENTRIES.keySet())) {
            // Removed before the checks, so a contact that fails them is dropped rather than
            // retried; a later contact queues it again.
            Entry entry = PENDING_ENTRIES.remove(playerId);
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            ServerLevel portalLevel = server.getLevel(entry.dimension());
            // Skips offline players, an unloaded portal dimension, players on a warp ride, and a
            // position whose block entity is no longer a dungeon portal.
            if (player == null || portalLevel == null || WarpRideManager.isRiding(playerId)
                    || !(portalLevel.getBlockEntity(entry.portal()) instanceof DungeonPortalBlockEntity portal)) {
                continue;
            }
            // The dungeon comes from the portal's appearance id. A missing or unknown id gives no
            // config, and so no entry.
            DungeonConfig config = portal.getAppearanceDungeonId() == null ? null
                    : DungeonDimensions.getDungeonById(portal.getAppearanceDungeonId());
            ServerLevel level = config == null ? null : server.getLevel(config.getDimensionKey());
            // Sub-dungeon configs are not entered here, and neither is a dungeon whose dimension
            // is not loaded.
            DungeonInstanceRecord record = level == null || config.isSubDungeon() ? null
                    : instanceOf(server, portalLevel, portal, config, level, playerId);
            // Null both while the chunks load and after a failed placement; in both cases nothing
            // happens for this player this tick.
            if (record != null) {
                enter(server, player, portalLevel, portal, config, level, record);
            }
        }
    }

    /** The live instance the entrance leads into, built first when there is none; null while it cannot be yet. */
    @Nullable
    private static DungeonInstanceRecord instanceOf(MinecraftServer server, ServerLevel portalLevel,
                                                    DungeonPortalBlockEntity portal, DungeonConfig config,
                                                    ServerLevel level, UUID owner) {
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        // An instance that is flagged for deletion, or unknown, falls through to a new build,
        // whose id then replaces the one on the portal.
        if (portal.getInstanceId() != null && positions.isInstanceLive(portal.getInstanceId())) {
            return positions.getInstance(portal.getInstanceId());
        }
        // computeIfAbsent claims and tickets a slot only on the first attempt for this portal.
        // Later ticks reuse the same Build until the chunks are ready.
        Build build = BUILDS.computeIfAbsent(portal.getPortalId(), id -> claimSlot(positions, config, level));
        if (!StructurePlacer.areChunksReady(level, build.anchor(), PLACEMENT_RADIUS)) {
            return null;
        }
        // Dropped before placing, so a failed placement is never retried with the same Build.
        BUILDS.remove(portal.getPortalId());
        BoundingBox box;
        // consume is called while the capture is open, and finally closes the capture even if
        // placement throws.
        DungeonStructureBounds.beginCapture();
        try {
            box = StructurePlacer.placeJigsawStructure(level, build.anchor(), config.getStructurePool(), config.getJigsawDepth())
                    ? DungeonStructureBounds.consume(build.anchor()) : null;
        } finally {
            DungeonStructureBounds.endCapture();
        }
        // Null when placement reports failure or consume returns no box.
        if (box == null) {
            // Nothing was placed: the entrance collapses rather than be retried on every tick.
            positions.freeSlot(config.getDimensionId(), build.slot());
            PortalSpawnManager.closePortalNaturally(portalLevel, portal.getBlockPos());
            return null;
        }
        // With anchor y 96 and a box from y 70 to 130, ceil(26/16) gives 2 sections below and
        // ceil(34/16) gives 3 above. A box from x 1000 to 1100 spans chunks 62 to 68, stored
        // padded as 61 to 69. Math.max keeps either count at 0 when the box lies wholly to one
        // side of the anchor.
        int anchorY = build.anchor().getY();
        // The structure's chunks padded by one, and the sections it reaches from the anchor's.
        DungeonInstanceRecord record = DungeonInstanceRecord.createMain(
                config.getDimensionId(), build.slot(), build.anchor(),
                (box.minX() >> 4) - 1, (box.minZ() >> 4) - 1, (box.maxX() >> 4) + 1, (box.maxZ() >> 4) + 1,
                Math.max(0, Mth.ceil((anchorY - box.minY()) / 16.0)), Math.max(0, Mth.ceil((box.maxY() - anchorY) / 16.0)),
                config.getZoneSize(), owner);
        positions.putInstance(record);
        // Linking the portal lets later contacts reuse this instance through the live check above.
        portal.setInstanceId(record.instanceId());
        // Scans every block entity in the padded chunk range for the first exit-type portal.
        // Without one, the instance is still used, and enter places players above the anchor.
        DungeonPortalBlockEntity exit = findExit(level, record);
        if (exit != null) {
            // Open for as long as a run begun through the entrance can last.
            long lifetime = portal.getRemainingLifetimeTicks() + timerTicks(config);
            // The lifetime is clamped before the cast, so a sum beyond Integer.MAX_VALUE opens the
            // exit for Integer.MAX_VALUE ticks. The exit gets a fresh random id.
            exit.open(UUID.randomUUID(), level.getGameTime(), (int) Math.min(Integer.MAX_VALUE, lifetime), config.getId(), false);
        }
        // Only instances in the DUNGEON_PARIS dimension get a zone and a sky map.
        if (level.dimension().equals(DungeonDimensions.DUNGEON_PARIS)) {
            HyperspaceZoneResolver.resolve(level, record.instanceId(), record.chunkMinX(), record.chunkMinZ(),
                    record.chunkMaxX(), record.chunkMaxZ());
            // The sky map is started with the entrance portal's level and position.
            HyperspaceSkyMapService.startForInstance(server, record.instanceId(), portalLevel, portal.getBlockPos());
        }
        CobbleSafari.LOGGER.info("[Dungeon] instance {} of {} built at {}", record.instanceId(), config.getId(), build.anchor());
        return record;
    }

    /** Claims the dimension's lowest free slot, laid out as a sub-dungeon's, and tickets its chunks. */
    private static Build claimSlot(DungeonPositionSavedData positions, DungeonConfig config, ServerLevel level) {
        int zoneSize = config.getZoneSize();
        // The slot comes from the saved data, and a per-slot z offset read from it is added to the
        // anchor's Z.
        int slot = positions.allocateSlot(config.getDimensionId());
        int zOffset = positions.getAndIncrementSlotZOffset(config.getDimensionId(), slot, zoneSize);
        // Without a fixed height, even slots build at y 96 and odd slots at y 32.
        int y = config.hasFixedStructureY() ? config.getFixedStructureY() : (slot % 2 == 0 ? 96 : 32);
        // Slots fill rows of 100 along X, and each new row moves along Z. With 512-block zones,
        // slot 205 sits at x 5*512 = 2560 and z 2*512 = 1024 plus the offset, at y 32.
        BlockPos anchor = new BlockPos((slot % 100) * zoneSize, y, (slot / 100) * zoneSize + zOffset);
        // Tickets the chunks within PLACEMENT_RADIUS of the anchor, which instanceOf then polls
        // for readiness.
        StructurePlacer.ticketPlacementChunks(level, anchor, PLACEMENT_RADIUS);
        return new Build(slot, anchor);
    }

    @Nullable
    private static DungeonPortalBlockEntity findExit(ServerLevel level, DungeonInstanceRecord record) {
        for (int cx = record.chunkMinX(); cx <= record.chunkMaxX(); cx++) {
            for (int cz = record.chunkMinZ(); cz <= record.chunkMaxZ(); cz++) {
                // getChunk returns the full chunk, loading it if needed.
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    if (be instanceof DungeonPortalBlockEntity exit
                            && exit.getBlockState().getValue(DungeonPortalBlock.PORTAL_TYPE) == PortalType.EXIT) {
                        return exit;
                    }
                }
            }
        }
        return null;
    }

    /** A new run: a timer whose origin is in front of the entrance, the devices' entries cleared, the player at the exit. */
    private static void enter(MinecraftServer server, ServerPlayer player, ServerLevel portalLevel,
                              DungeonPortalBlockEntity portal, DungeonConfig config, ServerLevel level,
                              DungeonInstanceRecord record) {
        TimerScope scope = TimerScope.of(config.getDimensionId(), record.instanceId());
        // The origin is the block next to the entrance on its FACING side.
        BlockPos origin = portal.getBlockPos().relative(portal.getBlockState().getValue(DungeonPortalBlock.FACING));
        // A null parent, because a main run draws on no other session's time.
        TimerManager.openSession(player, scope, timerTicks(config), origin, portalLevel.dimension(), null);
        SubDungeonManager.clearEntriesForNewRun(server, record.instanceId(), player.getUUID());
        // In front of the exit, facing it; above the anchor when the structure has none.
        DungeonPortalBlockEntity exit = findExit(level, record);
        // SOUTH is used when the structure has no exit.
        Direction facing = exit == null ? Direction.SOUTH : exit.getBlockState().getValue(DungeonPortalBlock.FACING);
        BlockPos spawn = exit == null ? record.anchor().above() : exit.getBlockPos().relative(facing);
        // Adding 0.5 places the player at the centre of the block.
        player.teleportTo(level, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, facing.getOpposite().toYRot(), 0f);
        // Fall distance and velocity are cleared so the jump to the dungeon carries no momentum or
        // pending fall damage with it.
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        TimerManager.startSession(player, scope);
        CobbleSafari.LOGGER.info("[Dungeon] {} entered {}", player.getName().getString(), scope.key());
    }

    /** A per-dimension timer setting, in seconds, before the dungeon's own. */
    private static int timerTicks(DungeonConfig config) {
        // A dimension setting of 300 seconds gives 6000 ticks; without one, the config's own value
        // applies, 12000 ticks under the short constructor.
        return SafariTimerConfig.getDimensionConfig(config.getDimensionId())
                .map(e -> e.getTimerDurationSeconds() * 20)
                .orElse(config.getTimerDurationTicks());
    }
}
