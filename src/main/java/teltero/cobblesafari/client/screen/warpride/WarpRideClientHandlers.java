/*
 * Routes each Warp Ride payload to the open ride screen and drops it when any other screen is
 * showing. Tints are the exception: they are stored in a static field before the screen check, so
 * a ride opened later starts with them, and they go to the portal renderer in every case.
 */
package teltero.cobblesafari.client.screen.warpride;

import java.util.List;

import teltero.cobblesafari.client.renderer.WarpRideClientTints;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.client.Minecraft;

/**
 * The client's side of the Warp Ride payloads: the opening starts the ride screen, and what follows
 * feeds the open ride's state. The destination tints also go to the exit portals' renderer.
 */
public final class WarpRideClientHandlers {

    /** The last tints the server sent, for a ride that opens after them. */
    private static List<WarpRidePayloads.TintData> tints = List.of();

    private WarpRideClientHandlers() {
    }

    public static void open(WarpRidePayloads.OpenPayload payload) {
        WarpRideScreen screen = new WarpRideScreen(payload);
        // Tints are applied before the screen is shown, so its first frame already has the last
        // colours received.
        screen.state().applyTints(tints);
        Minecraft.getInstance().setScreen(screen);
    }

    public static void waves(WarpRidePayloads.WavesPayload payload) {
        // Waves, state and events reach only a ride already on screen; with none open, the payload
        // is dropped, not queued.
        WarpRideScreen screen = openRide();
        if (screen != null) {
            screen.state().applyWaves(payload);
        }
    }

    public static void state(WarpRidePayloads.StatePayload payload) {
        WarpRideScreen screen = openRide();
        if (screen != null) {
            screen.state().applyState(payload);
        }
    }

    public static void event(WarpRidePayloads.EventPayload payload) {
        WarpRideScreen screen = openRide();
        if (screen != null) {
            screen.onEvent(payload);
        }
    }

    public static void tints(WarpRidePayloads.DestinationSyncPayload payload) {
        // List.copyOf stores an unmodifiable list held apart from the payload's own list.
        tints = List.copyOf(payload.tints());
        WarpRideClientTints.accept(tints);
        WarpRideScreen screen = openRide();
        if (screen != null) {
            screen.state().applyTints(tints);
        }
    }

    private static WarpRideScreen openRide() {
        // A null result means no ride screen is current.
        return Minecraft.getInstance().screen instanceof WarpRideScreen screen ? screen : null;
    }
}
