/*
 * Holds every active Warp Ride in a static map keyed by the rider's UUID and drives all of them
 * from the server tick. open creates a session, shields and pins the body through RiderBodyGuard,
 * and sends the opening payloads. tick pins each rider, advances its session, and then either ends
 * a session whose watchdog expired or passes a due portal to the bound Handoff. Every ending goes
 * through endSession, which removes the entry before ending the session. Until bindHandoff is
 * called, every taken portal counts as a failed handoff.
 */
package teltero.cobblesafari.warpride;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.logic.WaveObject;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The server's table of Warp Rides, one per rider: opens a ride, runs every ride each server tick
 * (with the rider's body pinned where it waits), hands a rider whose ship took a portal over to the
 * destination, and ends rides, restoring the rider's body.
 */
public final class WarpRideManager {

    /** Where the ride was opened from: the parent dungeon's timer scope and instance, and the device. */
    public record ParentContext(String parentScopeKey, UUID parentInstanceId, BlockPos devicePos,
                                ResourceKey<Level> parentDimension) {
    }

    public enum OpenResult {
        OK,
        /** The player already rides. */
        ALREADY_RIDING,
        /** No destination is loaded, so no portal could ever be rolled. */
        NO_DESTINATION
    }

    /**
     * Where a taken portal hands its rider over: the sub-dungeon generation
     * ({@code SubDungeonManager.beginGeneration}, refunding the device entry when that returns false),
     * bound by the common start. Returns false when nothing was started.
     */
    @FunctionalInterface
    public interface Handoff {
        boolean begin(MinecraftServer server, ServerPlayer player, ParentContext parent, int typeId, int tier,
                      int distance);
    }

    /**
     * A LinkedHashMap, so rides are ticked and ended in the order they were opened.
     */
    private static final Map<UUID, WarpRideSession> SESSIONS = new LinkedHashMap<>();
    private static final RandomSource RANDOM = RandomSource.create();
    /**
     * Stays null until bindHandoff is called. handOff treats null the same as a begin that
     * returned false.
     */
    private static Handoff handoff;

    private WarpRideManager() {
    }

    public static void bindHandoff(Handoff target) {
        handoff = target;
    }

    /**
     * Opens a ride for the player: the body is shielded and pinned where it stands, and the client
     * gets the destination tints and the ride's opening.
     */
    public static OpenResult open(ServerPlayer player, ParentContext parent) {
        MinecraftServer server = player.getServer();
        UUID owner = player.getUUID();
        // A rider who already has a session is refused first, so the existing session and its body
        // anchor stay untouched.
        if (SESSIONS.containsKey(owner)) {
            return OpenResult.ALREADY_RIDING;
        }
        // Both checks come before RiderBodyGuard.apply, so a refused open leaves the player's body
        // as it was.
        if (server == null || WarpRideDestinationRegistry.isEmpty()) {
            return OpenResult.NO_DESTINATION;
        }
        // The tutorial is shown only to a player whom the saved data does not record as having
        // seen it. The session also uses this choice to pick its longer ready watchdog.
        boolean showTutorial = !WarpRideTutorialSavedData.get(server).hasSeen(owner);
        Vec3 anchor = RiderBodyGuard.apply(player);
        WarpRideSession session = new WarpRideSession(server, owner, parent, showTutorial, anchor,
                UltraWarpRideConfig.get(), RANDOM);
        SESSIONS.put(owner, session);
        // The tints go out before sendOpen, so they reach the client ahead of the opening payload.
        sendDestinationTints(player);
        session.sendOpen();
        CobbleSafari.LOGGER.info("[WarpRide] {} opened a ride (tutorial: {})", player.getName().getString(), showTutorial);
        return OpenResult.OK;
    }

    public static WarpRideSession getSession(UUID owner) {
        return SESSIONS.get(owner);
    }

    public static boolean isRiding(UUID owner) {
        return SESSIONS.containsKey(owner);
    }

    public static int activeCount() {
        return SESSIONS.size();
    }

    public static Collection<WarpRideSession> allSessions() {
        // Returns a copy, so a caller can keep iterating while sessions are being ended and
        // removed.
        return List.copyOf(SESSIONS.values());
    }

    /** The client got ready and the intro started. */
    public static void onRideStarted(ServerPlayer player) {
        CobbleSafari.LOGGER.info("[WarpRide] {} started the ride", player.getName().getString());
    }

    /** Runs every ride once per server tick. */
    public static void tick(MinecraftServer server) {
        if (SESSIONS.isEmpty()) {
            return;
        }
        long serverTick = server.getTickCount();
        // Iterates over a copy because endSession removes entries from SESSIONS inside this loop.
        for (WarpRideSession session : new ArrayList<>(SESSIONS.values())) {
            UUID owner = session.getOwnerId();
            ServerPlayer player = server.getPlayerList().getPlayer(owner);
            // A rider who is no longer in the player list ends the ride. endSession then finds no
            // player, so the body is not restored here.
            if (player == null) {
                endSession(server, owner, WarpRidePayloads.END_REASON_ABORTED);
                continue;
            }
            // The body is pinned to its anchor every server tick, before the session advances.
            RiderBodyGuard.pin(player, session.anchor());
            session.tick(serverTick);
            // The watchdog is checked first. handoffDue is asked only for a session that is still
            // alive, and it clears its own trigger the first time it returns true, so each handoff
            // runs at most once.
            if (session.watchdogExpired()) {
                CobbleSafari.LOGGER.warn("[WarpRide] {}'s ride timed out in phase {}", player.getName().getString(),
                        session.getPhase());
                endSession(server, owner, WarpRidePayloads.END_REASON_ABORTED);
            } else if (session.handoffDue()) {
                handOff(server, player, session);
            }
        }
    }

    private static void handOff(MinecraftServer server, ServerPlayer player, WarpRideSession session) {
        WaveObject portal = session.takenPortal();
        // The odometer is truncated to whole light-years, so 143.9 becomes 143.
        int distance = (int) session.getOdometer();
        boolean started = handoff != null
                && handoff.begin(server, player, session.parent(), portal.typeId(), portal.rank(), distance);
        CobbleSafari.LOGGER.info("[WarpRide] {} took a rank {} portal of type {} at {} ly; handoff {}",
                player.getName().getString(), portal.rank(), portal.typeId(), distance, started ? "started" : "failed");
        // On success the session stays in SESSIONS, still pinned every tick, until
        // endHandoffSuccess ends it or the session's handoff watchdog runs out.
        if (!started) {
            player.sendSystemMessage(Component.translatable("cobblesafari.wormhole.generation_failed"));
            endHandoffFailure(server, player.getUUID());
        }
    }

    /**
     * Ends the owner's ride, if any: the client is told why, and the rider's body gets its own
     * protection back. Returns false when the owner did not ride.
     */
    public static boolean endSession(MinecraftServer server, UUID owner, int endReason) {
        // The entry is removed before session.end runs, so a repeated call for the same owner
        // finds nothing and returns false.
        WarpRideSession session = SESSIONS.remove(owner);
        if (session == null) {
            return false;
        }
        session.end(endReason);
        ServerPlayer player = server.getPlayerList().getPlayer(owner);
        // A rider who is gone keeps the mark; the log-in recovery restores the body.
        if (player != null) {
            RiderBodyGuard.restore(player);
        }
        CobbleSafari.LOGGER.info("[WarpRide] ride of {} ended (reason {}) at {} ly",
                player != null ? player.getName().getString() : owner, endReason, (int) session.getOdometer());
        return true;
    }

    /** The destination took the rider in. */
    public static void endHandoffSuccess(MinecraftServer server, UUID owner) {
        endSession(server, owner, WarpRidePayloads.END_REASON_HANDOFF);
    }

    /** The destination could not be made: the ride ends where the rider waits. */
    public static void endHandoffFailure(MinecraftServer server, UUID owner) {
        endSession(server, owner, WarpRidePayloads.END_REASON_PORTAL);
    }

    /** A rider who leaves ends the ride while still online, so the body is restored before it is saved. */
    public static void onPlayerLoggedOut(ServerPlayer player) {
        MinecraftServer server = player.getServer();
        if (server != null) {
            // Both this path and the tick's offline check end with END_REASON_ABORTED. Only this
            // one restores the body, because the player is still found.
            endSession(server, player.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
        }
    }

    /** Every ride ends with the server. */
    public static void onServerStopping(MinecraftServer server) {
        // Iterates over a copy of the keys because endSession removes each entry.
        for (UUID owner : new ArrayList<>(SESSIONS.keySet())) {
            endSession(server, owner, WarpRidePayloads.END_REASON_ABORTED);
        }
    }

    /** The destination types' portal tints, which the client draws the ride's and the exits' portals with. */
    public static void sendDestinationTints(ServerPlayer player) {
        List<WarpRidePayloads.TintData> tints = new ArrayList<>();
        for (int[] entry : WarpRideDestinationRegistry.tintSyncView()) {
            // Each registry entry is an int array whose first two elements become the TintData's
            // fields, in order.
            tints.add(new WarpRidePayloads.TintData(entry[0], entry[1]));
        }
        Services.PLATFORM.sendPayloadToPlayer(player, new WarpRidePayloads.DestinationSyncPayload(tints));
    }
}
