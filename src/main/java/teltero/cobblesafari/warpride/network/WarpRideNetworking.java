package teltero.cobblesafari.warpride.network;

import java.util.UUID;

import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.security.RateLimiter;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.WarpRideSession;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Server-side handling of the client's intent packets. */
public final class WarpRideNetworking {

    /** Floor for how often {@code input} is accepted. */
    private static final long INPUT_MIN_GAP_MS = 20L;

    /** Floor for how often {@code ready} is accepted. */
    private static final long READY_MIN_GAP_MS = 500;

    private WarpRideNetworking() {
    }

    public static void handleReady(ServerPlayer player, WarpRidePayloads.ReadyPayload payload) {
        WarpRideSession session = resolve(player, payload.sessionId());
        if (session == null) {
            return;
        }
        // The rate check runs only for packets that resolve to this player's own session. Ready
        // and input use different keys, so they do not share a gap floor.
        if (!RateLimiter.allow(player.getUUID(), RateLimiter.key(6, 1), READY_MIN_GAP_MS)) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // The ride start and the tutorial record follow only when onReady reports true.
        if (session.onReady(server.getTickCount())) {
            WarpRideManager.onRideStarted(player);
            // Remember that the tutorial was shown to this player.
            if (session.isTutorialShown()) {
                // The seen flag is stored in server saved data, keyed by player UUID.
                WarpRideTutorialSavedData.get(server).markSeen(player.getUUID());
            }
        }
    }

    public static void handleInput(ServerPlayer player, WarpRidePayloads.InputPayload payload) {
        WarpRideSession session = resolve(player, payload.sessionId());
        if (session == null) {
            return;
        }
        // Drop input packets that arrive faster than the floor.
        if (!RateLimiter.allow(player.getUUID(), RateLimiter.key(6, 0), INPUT_MIN_GAP_MS)) {
            return;
        }
        int input = payload.input();
        // Inputs outside INPUT_LEFT..INPUT_JUMP are dropped before they reach the session.
        if (input < WarpRidePayloads.INPUT_LEFT || input > WarpRidePayloads.INPUT_JUMP) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        // Both the client tick and the server tick are passed, so the session can relate the
        // intent to the server clock.
        session.onInput(input, payload.clientTick(), server.getTickCount());
    }

    /**
     * The client ended the ride. The session is ended through the manager as aborted.
     */
    public static void handleClose(ServerPlayer player, WarpRidePayloads.ClosePayload payload) {
        // Close has no rate limit. It passes the same ownership and session id checks as the other
        // packets.
        WarpRideSession session = resolve(player, payload.sessionId());
        if (session == null) {
            return;
        }
        MinecraftServer server = player.getServer();
        if (server == null) {
            return;
        }
        WarpRideManager.endSession(server, player.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
    }

    /** The session that accepts state from this player, if it is really theirs. */
    private static WarpRideSession resolve(ServerPlayer player, UUID sessionId) {
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        if (session == null) {
            return null;
        }
        // Owner and session id must both match. A packet carrying the id of an earlier ride is
        // dropped.
        if (!player.getUUID().equals(session.getOwnerId())) {
            return null;
        }
        if (!session.getSessionId().equals(sessionId)) {
            return null;
        }
        return session;
    }
}
