/*
 * Keeps each player's timers in the shared PlayerTimerSavedData map, keyed by scope key, counts
 * the running one down once per server tick, and moves the player out when it ends. Every change
 * goes through savePlayerData or setDirty so that it persists, and syncToClient sends remaining
 * ticks and the active flag to the client. Calls follow a set order: openSession creates a timer,
 * startSession makes it the single active one, and tick then draws it down. When a timer ends,
 * expire or sendBack zeroes it, marks it inactive and relocates the player. Until onServerStarting
 * sets the server field, every session that names an instance counts as not live.
 */
package teltero.cobblesafari.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.PlayerTimerSavedData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.network.TimerSyncPayload;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Per-player timers of the timed dimensions and dungeon sessions. A player may hold many timers but
 * runs at most one, the current one, and it counts down only while the player is in its dimension. A
 * sub-dungeon trip's timer also draws its parent session's time. When a timer runs out, or its instance
 * was released, the player leaves: a Warp Ride they are on ends first, then they go through the sub-dungeon
 * exit for a sub-dungeon trip, else back to where they came from, or to the overworld spawn.
 */
public final class TimerManager {

    /**
     * Sets how often tick saves and syncs: it does so when the count after its decrement is a
     * multiple of 20. For example, a timer with 65 ticks left syncs at 60, 40 and 20, while
     * reaching 0 goes through expire instead. Between syncs the client's value lags by up to 19
     * ticks.
     */
    private static final int SYNC_INTERVAL_TICKS = 20;

    /** The running server, whose instance registry tells which sessions live. */
    @Nullable
    private static MinecraftServer server;

    private TimerManager() {
    }

    public static void onServerStarting(MinecraftServer started) {
        server = started;
    }

    public static void onServerStopped() {
        server = null;
    }

    /**
     * Returns the per-player map that savePlayerData writes into; anything changed in it must be
     * followed by setDirty to be saved.
     */
    private static Map<String, PlayerTimerData> timers(ServerPlayer player) {
        return PlayerTimerSavedData.get(player.getServer()).timers(player.getUUID());
    }

    /** The player's timer of a whole timed dimension, made empty (no time, no origin) when missing. */
    public static PlayerTimerData getOrCreateAccount(ServerPlayer player, String dimensionId) {
        // The new timer has zero ticks, so tick and allLiveSessions skip it until it is given
        // time.
        TimerScope scope = TimerScope.of(dimensionId);
        PlayerTimerData data = session(player, scope);
        if (data == null) {
            data = new PlayerTimerData(scope, 0, null, null, null);
            savePlayerData(player, data);
        }
        return data;
    }

    /** The scope of the timer the player runs, or {@code null} when none runs. */
    @Nullable
    public static TimerScope currentScope(ServerPlayer player) {
        // Relies on startSession keeping at most one timer active; if several were active,
        // whichever the map yields first would win.
        for (PlayerTimerData data : timers(player).values()) {
            if (data.isActive()) {
                return data.scope();
            }
        }
        return null;
    }

    /**
     * A session naming a dungeon instance lives while that instance is registered and not being
     * released; any other scope always lives.
     */
    public static boolean isScopeLive(TimerScope scope) {
        // A dimension-wide scope has no instance that could go away.
        if (!scope.isSession()) {
            return true;
        }
        UUID instanceId;
        try {
            instanceId = UUID.fromString(scope.scopeId());
        } catch (IllegalArgumentException e) {
            // A session id that is not a UUID names no dungeon instance, so it is treated as live
            // and never ends this way.
            return true;
        }
        // With no server, before start or after stop, every instance session counts as not live,
        // so tick would expire it.
        return server != null && DungeonPositionSavedData.get(server).isInstanceLive(instanceId);
    }

    @Nullable
    public static PlayerTimerData session(ServerPlayer player, TimerScope scope) {
        // Null when the player has no timer of that scope.
        return timers(player).get(scope.key());
    }

    /** Creates (or replaces) the player's timer of that scope; it runs once started. */
    public static void openSession(ServerPlayer player, TimerScope scope, int ticks, BlockPos origin,
                                   ResourceKey<Level> originDimension, @Nullable TimerScope parentScope) {
        // Only the parent's key is stored; tick checks getParentScopeId for non-null to charge the
        // parent every tick. An existing timer with the same key is replaced whole.
        savePlayerData(player, new PlayerTimerData(scope, ticks, origin, originDimension,
                parentScope == null ? null : parentScope.key()));
    }

    /** Runs that timer, pausing whichever one ran before. */
    public static void startSession(ServerPlayer player, TimerScope scope) {
        PlayerTimerData started = session(player, scope);
        // When there is nothing to start, the other timers keep their state.
        if (started == null) {
            return;
        }
        // Compares by identity: exactly the started entry becomes active and every other one is
        // paused, which keeps currentScope unambiguous.
        for (PlayerTimerData data : timers(player).values()) {
            data.setActive(data == started);
        }
        // setActive changes entries in place, so the saved data must be marked dirty here for the
        // flags to persist.
        PlayerTimerSavedData.get(player.getServer()).setDirty();
        syncToClient(player, started);
    }

    public static void savePlayerData(ServerPlayer player, PlayerTimerData data) {
        // Keyed by scope key, so a second timer of the same scope replaces the first.
        timers(player).put(data.scope().key(), data);
        PlayerTimerSavedData.get(player.getServer()).setDirty();
    }

    public static void syncToClient(ServerPlayer player, PlayerTimerData data) {
        // The client keeps whatever was last sent here, which tick refreshes only every
        // SYNC_INTERVAL_TICKS.
        Services.PLATFORM.sendPayloadToPlayer(player,
                new TimerSyncPayload(data.scope().key(), data.getRemainingTicks(), data.isActive()));
    }

    /** The player's timers with time left whose scope still lives. */
    public static Iterable<PlayerTimerData> allLiveSessions(ServerPlayer player) {
        // Builds a new list rather than returning a view of the stored map.
        List<PlayerTimerData> live = new ArrayList<>();
        for (PlayerTimerData data : timers(player).values()) {
            // Leaves out zero-tick timers, such as getOrCreateAccount's empty accounts and ended
            // sessions, as well as sessions whose instance is gone.
            if (data.getRemainingTicks() > 0 && isScopeLive(data.scope())) {
                live.add(data);
            }
        }
        return live;
    }

    /** Moves the player there, into that level; false when the player is gone. */
    public static boolean relocate(ServerPlayer player, ServerLevel level, double x, double y, double z, String reason) {
        // Returning false here lets sendBack fall back to the overworld spawn.
        if (player.isRemoved()) {
            return false;
        }
        // Keeps the player's current facing.
        player.teleportTo(level, x, y, z, player.getYRot(), player.getXRot());
        // Clears any fall distance built up before the move so that it is not applied at the
        // destination.
        player.resetFallDistance();
        CobbleSafari.LOGGER.info("[Timer] moved {} to {} {} {} in {} ({})", player.getName().getString(),
                x, y, z, level.dimension().location(), reason);
        return true;
    }

    public static void teleportToOverworldSpawn(ServerPlayer player) {
        ServerLevel overworld = player.getServer().overworld();
        // The +0.5 centres the player on the spawn block; sendBack uses the same offset for
        // origins.
        BlockPos spawn = overworld.getSharedSpawnPos();
        relocate(player, overworld, spawn.getX() + 0.5, spawn.getY(), spawn.getZ() + 0.5, "overworld spawn");
    }

    /** A timed player would have died: they live, at full health, and their timer ends as if it ran out. */
    public static void onDeathWhileTimed(ServerPlayer player, TimerScope scope) {
        // Restores health before any move, so the player arrives alive.
        player.setHealth(player.getMaxHealth());
        player.resetFallDistance();
        PlayerTimerData data = session(player, scope);
        // Without a timer of that scope there is no origin to return to.
        if (data == null) {
            teleportToOverworldSpawn(player);
            return;
        }
        // Follows the same path as running out: the ride ends, then the player takes the
        // sub-dungeon exit or returns to the origin.
        expire(player, data);
    }

    /** Counts down every player's current timer, once per server tick. */
    public static void tick(MinecraftServer server) {
        // Iterates a snapshot, so nothing expire does to the player list can disturb this loop.
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            TimerScope scope = currentScope(player);
            PlayerTimerData data = scope == null ? null : session(player, scope);
            // A timer counts down only while its player stands in its dimension, which pauses it
            // elsewhere. Timers at zero or below are skipped, so an ended timer never expires
            // twice.
            if (data == null || data.getRemainingTicks() <= 0
                    || !player.level().dimension().location().toString().equals(data.getDimensionId())) {
                continue;
            }
            // An instance released under the player ends the timer at once, whatever time is left.
            if (!isScopeLive(scope)) {
                expire(player, data);
                continue;
            }
            // For example, 41 ticks left becomes 40, a multiple of 20, which triggers the save and
            // sync below.
            data.setRemainingTicks(data.getRemainingTicks() - 1);
            // A sub-dungeon trip also draws from its parent session on every tick it runs.
            if (data.getParentScopeId() != null) {
                SubDungeonManager.debitParentForTick(player, data);
            }
            // Tests for exactly zero because counts below one were skipped above.
            if (data.getRemainingTicks() == 0) {
                expire(player, data);
            } else if (data.getRemainingTicks() % SYNC_INTERVAL_TICKS == 0) {
                savePlayerData(player, data);
                syncToClient(player, data);
            }
        }
    }

    private static void expire(ServerPlayer player, PlayerTimerData data) {
        // Ending the ride comes first, before any message or move.
        MinecraftServer server = player.getServer();
        // A ride would pin the player back to its device.
        WarpRideManager.endSession(server, player.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
        player.sendSystemMessage(Component.translatable("cobblesafari.timer.expired"));
        CobbleSafari.LOGGER.info("[Timer] {}'s time in {} is up", player.getName().getString(), data.scope().key());
        // Sub-dungeon sessions leave through SubDungeonManager, so the origin teleport in sendBack
        // never runs for them.
        if (data.scope().isSession() && SubDungeonManager.isSubDungeonDimension(data.getDimensionId())) {
            SubDungeonManager.leave(server, player, data.scope(), true);
            return;
        }
        sendBack(player, data, "time up in " + data.scope().key());
    }

    /**
     * Ends the timer and moves the player back to its origin, or to the overworld spawn; the dungeon instance it
     * named is released once nobody is left inside.
     */
    public static void sendBack(ServerPlayer player, PlayerTimerData data, String reason) {
        MinecraftServer server = player.getServer();
        // Once zeroed, tick skips this timer and allLiveSessions leaves it out.
        data.setRemainingTicks(0);
        data.setActive(false);
        savePlayerData(player, data);
        syncToClient(player, data);
        // An origin dimension that is unset, or that the server does not have loaded, gives null
        // and sends the player to the overworld spawn.
        ServerLevel origin = data.getOriginDimension() == null ? null : server.getLevel(data.getOriginDimension());
        BlockPos pos = data.getOriginPos();
        // This also falls back when relocate refuses a removed player, though the spawn move is
        // then refused too.
        if (origin == null || pos == null
                || !relocate(player, origin, pos.getX() + 0.5, pos.getY(), pos.getZ() + 0.5, reason)) {
            teleportToOverworldSpawn(player);
        }
        // Comes after the move, so this player has already left the instance when cleanup runs.
        if (data.scope().instanceId() != null) {
            DungeonInstanceCleanup.maybeReleaseInstance(server, data.scope().instanceId());
        }
    }
}
