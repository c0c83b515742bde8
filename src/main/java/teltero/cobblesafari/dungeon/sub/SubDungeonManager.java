/*
 * Runs a player's trip from a live session dungeon into a sub-dungeon and back again. openDevice
 * checks that the device may be used, marks the per-device entry as used on the parent record and
 * opens a warp ride; the entry is refunded if the ride fails to open or generation later fails.
 * beginGeneration builds a SubDungeonRequest, and SubDungeonGeneration then calls back into
 * registerAndEnter or onGenerationFailed. While the sub session runs, debitParentForTick takes one
 * tick from the parent timer per tick and counts it in SPENT, and settle reads and clears that
 * count. Exits are queued in PENDING_EXITS and carried out by runPendingExits through leave, while
 * the sweeps handle players who left without the exit and sub-instances that still exist at boot.
 */
package teltero.cobblesafari.dungeon.sub;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.battles.BattleRegistry;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;
import teltero.cobblesafari.effect.RedShackledEffects;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.security.RateLimiter;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.logic.WarpRideDestination;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Facade for the portal room and the internal sub-dungeon transport.
 */
public final class SubDungeonManager {

    public static final String SHARED_SUB_DIMENSION_ID = "cobblesafari:dungeon_ultraspace";
    private static final int ACTION_DEVICE = 2;

    private SubDungeonManager() {
    }

    /**
     * An unknown dimension id yields a null config, so it counts as not a sub-dungeon, the same as
     * a regular dungeon.
     */
    public static boolean isSubDungeonDimension(String dimensionId) {
        DungeonConfig config = DungeonDimensions.getDungeonByDimensionId(dimensionId);
        return config != null && config.isSubDungeon();
    }

    /** Ticks debited from the parent session during the current trip. */
    private static final Map<UUID, Integer> SPENT = new ConcurrentHashMap<>();

    /**
     * Consumes the player's entry for this device and opens the warp ride
     * when every check passes.
     */
    public static void openDevice(ServerPlayer player, BlockPos devicePos) {
        // With no server the call returns without sending the player any message.
        MinecraftServer server = player.getServer();
        if (server == null) return;
        UUID playerId = player.getUUID();

        // Presses blocked by the rate limiter are dropped silently, unlike the checks below, which
        // each send a refusal to the action bar.
        if (!RateLimiter.allow(playerId, RateLimiter.key(6, ACTION_DEVICE),
                MiscConfig.getUltraWormholeDeviceRateLimitMs())) {
            return;
        }

        // A player already on a ride, or whose sub-dungeon is still being generated, cannot start
        // a second trip.
        if (WarpRideManager.isRiding(playerId) || SubDungeonGeneration.isGenerating(playerId)) {
            refuse(player, "cobblesafari.wormhole.refused.already_riding");
            return;
        }

        TimerScope parentScope = TimerManager.currentScope(player);
        // The device only works inside a session scope that TimerManager still reports as live;
        // any other scope is refused as having no instance.
        if (parentScope == null || !parentScope.isSession()
                || !TimerManager.isScopeLive(parentScope)) {
            refuse(player, "cobblesafari.wormhole.refused.no_instance");
            return;
        }
        DungeonConfig here = DungeonDimensions.getDungeonByDimension(player.level().dimension());
        // A dimension with no dungeon config passes this check, so the only refusal is for a
        // player already inside a sub-dungeon, which keeps trips from nesting.
        if (here != null && here.isSubDungeon()) {
            refuse(player, "cobblesafari.wormhole.refused.nested");
            return;
        }

        UUID parentInstanceId;
        try {
            // The parent session's scope id doubles as the parent instance UUID, so a scope id
            // that is not a UUID is refused.
            parentInstanceId = UUID.fromString(parentScope.scopeId());
        } catch (IllegalArgumentException ex) {
            refuse(player, "cobblesafari.wormhole.refused.no_instance");
            return;
        }
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        DungeonInstanceRecord parentRecord = positions.getInstance(parentInstanceId);
        if (parentRecord == null || parentRecord.pendingDeletion()) {
            refuse(player, "cobblesafari.wormhole.refused.no_instance");
            return;
        }

        // Entries are tracked per player and per device position on the parent record, so each
        // device lets a player through only once until the entry is refunded or cleared.
        if (parentRecord.hasSpentSubEntry(playerId, devicePos)) {
            refuse(player, "cobblesafari.wormhole.refused.already_used");
            return;
        }

        PlayerTimerData parent = TimerManager.session(player, parentScope);
        // A missing parent session counts as zero remaining ticks, so it always fails the floor
        // check unless the floor is zero.
        int parentRemaining = parent == null ? 0 : parent.getRemainingTicks();
        int floorTicks = MiscConfig.getUltraWormholeMinParentSeconds() * 20;
        if (parentRemaining < floorTicks) {
            // Turns the shortfall into whole seconds, with at least 1. With a 30 s floor (600
            // ticks) and 250 ticks left, (600 − 250) / 20 = 17 seconds; with 590 left, 10 / 20 =
            // 0, which is raised to 1.
            int missing = Math.max(1, (floorTicks - parentRemaining) / 20);
            player.displayClientMessage(
                    Component.translatable("cobblesafari.wormhole.refused.no_credit", missing),
                    true);
            return;
        }
        if (isInBattle(player)) {
            refuse(player, "cobblesafari.wormhole.refused.in_battle");
            return;
        }
        // A shackled player gets the same in-battle refusal message as a player in a real battle.
        if (RedShackledEffects.isShackled(player)) {
            refuse(player, "cobblesafari.wormhole.refused.in_battle");
            return;
        }

        if (WarpRideDestinationRegistry.isEmpty()) {
            refuse(player, "cobblesafari.wormhole.generation_failed");
            return;
        }

        // The entry is marked used and saved before the ride opens, and any result other than OK
        // refunds it below.
        positions.updateInstance(parentRecord.withSubEntryConsumed(playerId, devicePos));

        // The context holds the parent scope key, instance, device position and dimension;
        // beginGeneration later reads these to build the request.
        WarpRideManager.ParentContext context = new WarpRideManager.ParentContext(
                parentScope.key(), parentInstanceId, devicePos, player.level().dimension());

        WarpRideManager.OpenResult result = WarpRideManager.open(player, context);
        if (result != WarpRideManager.OpenResult.OK) {
            refundEntry(server, parentInstanceId, playerId, devicePos);
            refuse(player, "cobblesafari.wormhole.generation_failed");
        }
    }

    /**
     * The result of getBattleRegistry is discarded. Any Throwable from either call is logged at
     * debug level and treated as not in battle, so the device stays usable.
     */
    private static boolean isInBattle(ServerPlayer player) {
        try {
            Cobblemon.INSTANCE.getBattleRegistry();
            return BattleRegistry.getBattleByParticipatingPlayer(player) != null;
        } catch (Throwable t) {
            CobbleSafari.LOGGER.debug("[SubDungeon] battle check unavailable", t);
            return false;
        }
    }

    private static void refuse(ServerPlayer player, String key) {
        // The second argument true shows the message on the action bar rather than in chat.
        player.displayClientMessage(Component.translatable(key), true);
    }

    /**
     * Refunds a consumed entry after a failed dispatch.
     */
    public static void refundEntry(MinecraftServer server, UUID parentInstanceId,
                                   UUID playerId, BlockPos devicePos) {
        // Does nothing if there is no parent instance or its record is already gone.
        if (parentInstanceId == null) return;
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        DungeonInstanceRecord record = positions.getInstance(parentInstanceId);
        if (record == null) return;
        positions.updateInstance(record.withSubEntryRefunded(playerId, devicePos));
    }

    /** Clears this player's spent entries in the instance for a new run. */
    public static void clearEntriesForNewRun(MinecraftServer server, UUID instanceId, UUID playerId) {
        if (instanceId == null) return;
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        DungeonInstanceRecord record = positions.getInstance(instanceId);
        if (record == null) return;
        // Removes every device entry this player has used on the instance, so each device can be
        // used again.
        positions.updateInstance(record.withSubEntriesClearedFor(playerId));
    }

    /**
     * Starts generating the destination's dungeon for the given type in the
     * shared sub-dimension. Returns false when no destination matches.
     */
    public static boolean beginGeneration(MinecraftServer server, ServerPlayer player,
                                          WarpRideManager.ParentContext parent,
                                          int typeId, int tier, int distance) {
        // An unknown typeId is logged and reported as false, and no request is built.
        WarpRideDestination destination = WarpRideDestinationRegistry.byTypeId(typeId);
        if (destination == null) {
            CobbleSafari.LOGGER.error("[SubDungeon] no destination for typeId={}", typeId);
            return false;
        }

        // With no parent context, the request has no parent scope or instance and uses the
        // player's current block position and dimension as the device position and return
        // dimension.
        SubDungeonRequest request = new SubDungeonRequest(
                player.getUUID(),
                parent == null ? null : TimerScope.parse(parent.parentScopeKey()),
                parent == null ? null : parent.parentInstanceId(),
                parent == null ? player.blockPosition() : parent.devicePos(),
                parent == null ? player.level().dimension() : parent.parentDimension(),
                destination.structurePool(), destination.dungeonId(),
                destination.effectiveBiome(), destination.typeId(),
                tier, distance);

        return SubDungeonGeneration.begin(server, request);
    }

    static void onGenerationFailed(MinecraftServer server, UUID playerId, SubDungeonRequest request) {
        // The refund happens even when the player is offline; the message and the end of the ride
        // happen only for an online player.
        refundEntry(server, request.parentInstanceId(), playerId, request.devicePos());
        ServerPlayer player = server.getPlayerList().getPlayer(playerId);
        if (player != null) {
            player.sendSystemMessage(Component.translatable("cobblesafari.wormhole.generation_failed"));
            WarpRideManager.endHandoffFailure(server, playerId);
        }
    }

    /** Registers a sub instance, opens a sub timer scope and enters the zone. */
    static DungeonInstanceRecord registerAndEnter(MinecraftServer server, ServerPlayer player,
                                                  SubDungeonRequest request, DungeonConfig config,
                                                  int slot, BlockPos anchor,
                                                  int chunkMinX, int chunkMinZ, int chunkMaxX, int chunkMaxZ,
                                                  int clearSectionsBelow, int clearSectionsAbove,
                                                  BlockPos exitPortal, Direction exitFacing) {
        // The per-dimension timer config in seconds overrides the dungeon's own tick duration. For
        // example, 300 s becomes 6000 ticks.
        int subTimerTicks = SafariTimerConfig.getDimensionConfig(config.getDimensionId())
                .map(e -> e.getTimerDurationSeconds() * 20)
                .orElse(config.getTimerDurationTicks());
        int granted = subTimerTicks;
        if (request.hasParent()) {
            PlayerTimerData parent = TimerManager.session(player, request.parentScope());
            // Grants no more than the parent has left. A 6000-tick sub timer with 4000 parent
            // ticks left grants 4000; a parent scope with no session data grants 0.
            granted = Math.min(subTimerTicks, parent == null ? 0 : parent.getRemainingTicks());
        }

        DungeonInstanceRecord record = DungeonInstanceRecord.createSub(
                config.getDimensionId(), slot, anchor,
                chunkMinX, chunkMinZ, chunkMaxX, chunkMaxZ,
                clearSectionsBelow, clearSectionsAbove,
                config.getZoneSize(),
                request.parentInstanceId(), player.getUUID(), granted,
                request.typeId(), request.tier(), request.distance());
        // The record is stored before the checks below, so the abort path can force-release the
        // instance it just registered.
        DungeonPositionSavedData.get(server).putInstance(record);

        int floorTicks = MiscConfig.getUltraWormholeReserveSeconds() * 20;
        ServerLevel subLevel = server.getLevel(config.getDimensionKey());
        // Entry is aborted when the granted time falls below the reserve or the sub level is not
        // loaded. For example, a 60 s reserve is 1200 ticks, so a grant of 800 aborts and returns
        // null.
        if (granted < floorTicks || subLevel == null) {
            CobbleSafari.LOGGER.warn(
                    "[SubDungeon] aborting entry for {}: granted={} floor={} level={}",
                    player.getName().getString(), granted, floorTicks, subLevel);
            DungeonInstanceCleanup.forceReleaseInstance(server, record.instanceId());
            return null;
        }

        // With no exit portal, the player spawns on the block above the anchor.
        BlockPos spawn = exitPortal == null
                ? anchor.above()
                : SubDungeonGeneration.spawnBeside(exitPortal, exitFacing);
        float yaw = SubDungeonGeneration.yawFor(exitFacing);

        TimerScope subScope = TimerScope.of(config.getDimensionId(), record.instanceId());
        // The session is opened with the device position, parent dimension and parent scope before
        // the teleport, and it is started only after the player has arrived.
        TimerManager.openSession(player, subScope, granted, request.devicePos(),
                request.parentDimension(), request.parentScope());
        // Adding 0.5 centres the player on the block. Fall distance and momentum are cleared so
        // the teleport does no damage and carries no motion.
        player.teleportTo(subLevel, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, yaw, 0f);
        player.resetFallDistance();
        player.setDeltaMovement(Vec3.ZERO);
        TimerManager.startSession(player, subScope);

        WarpRideDestination destination = WarpRideDestinationRegistry.byTypeId(request.typeId());
        // The advancement fires only if the destination is still registered for the request's
        // typeId.
        if (destination != null) {
            ModCriteria.WARP_DESTINATION_REACHED.trigger(player, destination.destinationId());
        }
        CobbleSafari.LOGGER.info(
                "[SubDungeon] {} entered {} (instance {}, type={} tier={} distance={}, {} ticks)",
                player.getName().getString(), config.getDimensionId(), record.instanceId(),
                request.typeId(), request.tier(), request.distance(), granted);
        return record;
    }

    /**
     * Returns the ticks spent on this trip, clears the accumulator and saves
     * the parent session.
     */
    public static int settle(MinecraftServer server, ServerPlayer player, TimerScope subScope) {
        PlayerTimerData sub = TimerManager.session(player, subScope);
        // With no sub session, the result is 0 and any SPENT count is left in place.
        if (sub == null) return 0;
        String parentKey = sub.getParentScopeId();
        Integer spent = SPENT.remove(player.getUUID());
        int elapsed = spent == null ? 0 : spent;

        if (parentKey != null) {
            TimerScope parentScope = TimerScope.parse(parentKey);
            PlayerTimerData parent = TimerManager.session(player, parentScope);
            if (parent != null) {
                // Saving the parent stores the ticks already debited from it, including those not
                // yet saved by the every-20-tick save in debitParentForTick.
                TimerManager.savePlayerData(player, parent);
                CobbleSafari.LOGGER.info(
                        "[SubDungeon] {} spent {} ticks of {} on this trip",
                        player.getName().getString(), elapsed, parentScope.key());
            }
        }
        return elapsed;
    }

    /** Called once per sub-session tick. */
    public static void debitParentForTick(ServerPlayer player, PlayerTimerData sub) {
        String parentKey = sub.getParentScopeId();
        if (parentKey == null) return;
        PlayerTimerData parent = TimerManager.session(player, TimerScope.parse(parentKey));
        if (parent == null) return;
        int remaining = parent.getRemainingTicks();
        // The parent timer stops at zero, but SPENT still counts every tick, so the reported trip
        // length can be larger than the time actually taken.
        if (remaining > 0) parent.setRemainingTicks(remaining - 1);

        int spent = SPENT.merge(player.getUUID(), 1, Integer::sum);
        // The parent is saved on every 20th counted tick (20, 40, ...), so up to 19 debited ticks
        // can be unsaved until settle runs.
        if (spent % 20 == 0) {
            TimerManager.savePlayerData(player, parent);
        }
    }

    /** Drops the spent-tick accumulator for a player. */
    public static void forgetSpent(UUID playerId) { SPENT.remove(playerId); }

    /**
     * A set, so a player who asks to exit several times before the next run is processed only
     * once.
     */
    private static final Set<UUID> PENDING_EXITS = ConcurrentHashMap.newKeySet();

    /** Queues a sub-exit for the next run of the pending exits. */
    public static void returnThroughExit(ServerPlayer player) {
        PENDING_EXITS.add(player.getUUID());
    }

    public static void runPendingExits(MinecraftServer server) {
        if (PENDING_EXITS.isEmpty()) return;
        // Iterates over a snapshot and removes each id before handling it. Ids added during the
        // loop wait for the next run, and offline players are dropped.
        for (UUID playerId : List.copyOf(PENDING_EXITS)) {
            PENDING_EXITS.remove(playerId);
            ServerPlayer player = server.getPlayerList().getPlayer(playerId);
            if (player == null) continue;

            TimerScope subScope = TimerManager.currentScope(player);
            if (subScope == null || !subScope.isSession()) continue;
            PlayerTimerData sub = TimerManager.session(player, subScope);
            // Only a live session in a sub-dungeon dimension is ended; a player who has already
            // left or moved to another scope is skipped.
            if (sub == null || !isSubDungeonDimension(subScope.dimensionId())) continue;

            leave(server, player, subScope, true);
        }
    }

    public static void sweepOrphanedEncounters(MinecraftServer server) {
        SubDungeonEncounter.sweepOrphanedEncounters(server);
    }

    /** Clears the pending exit queue. */
    public static void onServerStoppingExits() { PENDING_EXITS.clear(); }

    /**
     * Ends a sub-dungeon session and returns the player to its origin. When the
     * parent is gone or out of time, the parent's own origin is used instead,
     * falling back to the overworld spawn. The parent session is resumed only
     * if it is still live and has time left.
     */
    public static void leave(MinecraftServer server, ServerPlayer player,
                             TimerScope subScope, boolean notify) {
        PlayerTimerData sub = TimerManager.session(player, subScope);
        if (sub == null) return;

        UUID subInstanceId = null;
        try {
            subInstanceId = UUID.fromString(subScope.scopeId());
        } catch (IllegalArgumentException ignored) {
            // A scope id that is not a UUID returns before anything is settled, leaving the sub
            // session as it was.
            return;
        }

        // Settling first clears SPENT and saves the parent; the sub timer is then set to zero,
        // made inactive, saved and synced so the client sees it end.
        int elapsed = settle(server, player, subScope);
        sub.setRemainingTicks(0);
        sub.setActive(false);
        TimerManager.savePlayerData(player, sub);
        TimerManager.syncToClient(player, sub);

        String parentKey = sub.getParentScopeId();
        TimerScope parentScope = parentKey == null ? null : TimerScope.parse(parentKey);
        boolean parentAlive = parentScope != null && TimerManager.isScopeLive(parentScope);
        PlayerTimerData parent = parentScope == null ? null : TimerManager.session(player, parentScope);
        boolean orphaned = parentScope != null && !parentAlive;
        // Three cases. No parent scope means neither flag is set and the player returns to the sub
        // origin. A parent that is no longer live is orphaned. A live parent with no data or no
        // ticks left is spent.
        boolean parentSpent = !orphaned && parentAlive
                && (parent == null || parent.getRemainingTicks() <= 0);

        BlockPos target = sub.getOriginPos();
        ResourceKey<Level> targetDimension = sub.getOriginDimension();
        // In either fallback the parent's own origin is used if it is complete; otherwise target
        // becomes null and the player goes to overworld spawn.
        if (orphaned || parentSpent) {
            if (parent != null && parent.getOriginPos() != null && parent.getOriginDimension() != null) {
                target = parent.getOriginPos();
                targetDimension = parent.getOriginDimension();
            } else {
                target = null;
            }
        }
        if (target != null && targetDimension != null) {
            ServerLevel level = server.getLevel(targetDimension);
            DungeonConfig targetConfig = DungeonDimensions
                    .getDungeonByDimensionId(targetDimension.location().toString());
            // This only logs an error; the player is still sent to the point below the guard.
            if (targetConfig != null && target.getY() < targetConfig.getVoidGuardY()) {
                CobbleSafari.LOGGER.error(
                        "[SubDungeon] return point {} for {} is BELOW that dimension's "
                                + "voidGuardY of {}; the player will be evacuated on arrival. "
                                + "Lower the guard for {} or move the device above it",
                        target, targetDimension.location(), targetConfig.getVoidGuardY(),
                        targetConfig.getId());
            }
            if (level != null) {
                TimerManager.relocate(player, level, target.getX() + 0.5, target.getY(),
                        target.getZ() + 0.5, "sub-dungeon departure from " + subScope.key());
            } else {
                // If the target dimension is not loaded, the player goes to overworld spawn.
                TimerManager.teleportToOverworldSpawn(player);
            }
        } else {
            TimerManager.teleportToOverworldSpawn(player);
        }

        // The parent timer resumes only when the parent is live, has time left and has session
        // data.
        if (parentAlive && !parentSpent && parent != null) {
            TimerManager.startSession(player, parentScope);
        }
        if (notify) {
            if (orphaned) {
                player.sendSystemMessage(Component.translatable("cobblesafari.wormhole.returned.parent_gone"));
            } else if (parentSpent) {
                player.sendSystemMessage(Component.translatable("cobblesafari.wormhole.returned.parent_spent"));
            } else {
                // Only a normal return shows the trip length, on the action bar; the orphaned and
                // spent cases send a chat message instead.
                player.displayClientMessage(
                        Component.translatable("cobblesafari.wormhole.returned", formatSeconds(elapsed)),
                        true);
            }
        }
        // Both the sub instance and the parent instance are offered for release, and
        // maybeReleaseInstance decides whether they go.
        DungeonInstanceCleanup.maybeReleaseInstance(server, subInstanceId);
        // The trip no longer holds the parent instance; it is kept only if someone is still in it.
        if (parentScope != null && parentScope.instanceId() != null) {
            DungeonInstanceCleanup.maybeReleaseInstance(server, parentScope.instanceId());
        }
    }

    private static String formatSeconds(int ticks) {
        // For example, 1850 ticks is 92 seconds, which gives "1:32". Partial seconds are dropped.
        int seconds = ticks / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }

    /**
     * Settles every live child session whose player left its dimension
     * without going through the exit portal.
     */
    public static void sweepSettlements(MinecraftServer server) {
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            String dimension = player.level().dimension().location().toString();
            for (PlayerTimerData data : TimerManager.allLiveSessions(player)) {
                if (data.getParentScopeId() == null) continue;
                // Child sessions whose dimension matches the player's current one are left alone;
                // only players who are elsewhere are settled.
                if (dimension.equals(data.getDimensionId())) continue;

                CobbleSafari.LOGGER.info(
                        "[SubDungeon] settling {} for {}: left {} without the exit portal",
                        data.scope().key(), player.getName().getString(), data.getDimensionId());
                // This only settles SPENT and saves the parent; the child session itself is not
                // ended here.
                settle(server, player, data.scope());
                try {
                    // Tries to release the child instance, skipping sessions whose scope id is not
                    // a UUID.
                    DungeonInstanceCleanup.maybeReleaseInstance(
                            server, UUID.fromString(data.scope().scopeId()));
                } catch (IllegalArgumentException ignored) {
                    // Not a valid instance session.
                }
            }
        }
    }

    /**
     * Marks every registered sub-instance not already pending deletion for
     * release at boot.
     */
    public static void sweepSubInstancesOnBoot(MinecraftServer server) {
        int marked = 0;
        // Works on a snapshot, so force-releasing records during the loop does not change what is
        // iterated.
        for (DungeonInstanceRecord record : DungeonPositionSavedData
                .get(server).getInstancesSnapshot()) {
            if (!record.isSubInstance() || record.pendingDeletion()) continue;
            DungeonInstanceCleanup.forceReleaseInstance(server, record.instanceId());
            marked++;
        }
        if (marked > 0) {
            CobbleSafari.LOGGER.info(
                    "[SubDungeon] boot sweep marked {} sub-instance(s) for deletion", marked);
        }
    }

}
