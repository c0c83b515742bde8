package teltero.cobblesafari.client.screen.warpride;

/**
 * The start tunnel the ship waits in before the launch.
 */
public final class WarpRideStartTunnel {

    private WarpRideStartTunnel() {
    }

    /**
     * The decor's speed during the intro, in light-years per second: one projection depth a second,
     * a slow cruise beside the ride's speeds (15 to 57 ly/s with the defaults).
     */
    public static double introSpeedLy(double projectionK) {
        return projectionK;
    }
}
