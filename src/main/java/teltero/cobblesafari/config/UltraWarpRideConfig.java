package teltero.cobblesafari.config;

/**
 * Tuning values for the Warp Ride minigame.
 * <p>
 * {@link #speedFromEnergy}, {@link #steeringFactor} and {@link #steeringTicks} are pure functions of
 * their arguments.
 */
public class UltraWarpRideConfig {

    // --- Energy / speed curve ---
    /** Travel speed (ly/s) at 0% energy. */
    public double minSpeed = 15.0;
    /** Travel speed (ly/s) at 100% energy. */
    public double maxSpeed = 57.0;

    // --- Space / lanes geometry ---
    /** Distance between successive starfield waves, in light-years. */
    public double waveSpacingLy = 16.0;
    /** Visible depth, in light-years. */
    public double visibleDepthLy = 40.0;
    /** Depth (ly) ahead at which starfield waves are generated. */
    public double generationDepthLy = 32.0;
    /** Number of rings per wave. */
    public int ringCount = 5;
    /** Projection coefficient k. */
    public double projectionK = 9.0;

    // --- Energy economy ---
    /** Energy at ride start. */
    public double startEnergy = 35.0;
    /** Energy lost per second. */
    public double decayPerSecond = 1.25;
    /** Energy gained on a correct jump. */
    public double bonusEnergy = 5.0;
    /** Energy lost on a wrong jump. */
    public double malusEnergy = -10.0;
    /** Initial energy ceiling. */
    public double startCeiling = 50.0;
    /** Step by which the ceiling grows. */
    public double ceilingStep = 1.0;
    /** Hard ceiling (100%). */
    public double maxCeiling = 100.0;

    // --- Timings ---
    /** Opening grace period, in seconds. */
    public int openingGraceSeconds = 10;
    /** Freeze after an obstacle hit, in seconds. */
    public int postHitFreezeSeconds = 3;
    /** Input cooldown at 50% energy (scaled with energy). */
    public int inputCooldownMs = 25;
    /** Jump transit at 50% energy (scaled with energy; longer at low energy). */
    public int jumpTransitMs = 240;
    /** Lane-rotation animation time (faster than a jump). */
    public int laneRotationMs = 60;
    /** Tolerance around a positive portal before rejecting the jump. */
    public int positiveToleranceMs = 80;

    // --- Feel ---
    /** Steering factor base. */
    public double steeringBase = 0.02;
    /** Steering factor per energy unit. */
    public double steeringPerEnergy = 0.0003;

    // --- Geometry structure ---
    /** Minimum spacing between two portals, in waves. */
    public int minPortalSpacingWaves = 4;
    /** Number of consecutive waves exposing the same portal. */
    public double portalHoldWaves = 2.0;

    // --- Intro (start animation) ---
    /** Intro animation length, in ticks. */
    public int introTicks = 132;
    /** Launch tick within the intro. */
    public int introLaunchTick = 125;

    // --- Reliability ---
    /** Start grace after the launch, in seconds. */
    public double startGraceSeconds = 3.0;
    /** Lag budget: gameplay ticks processed per server tick. */
    public int lagBudgetTicks = 4;
    /** Highest rank for a forced portal. */
    public int forcedPortalMaxRank = 3;

    // --- 3D drift (visual-only, after a jump) ---
    /** Duration in seconds of the drift toward the chosen portal after a jump. */
    public double driftSeconds = 3.0;
    // --- Warp animation (visual-only, cosmetic) ---
    /** Duration of each warp animation, in seconds. */
    public double warpAnimSeconds = 0.8;
    /** Final fade to black before the end screen, in seconds. */
    public double fadeToBlackSeconds = 0.4;

    // --- Coordinates-mode reconnaissance ---
    /** Virtual canvas size. */
    public int virtualCanvasWidth = 1920;
    public int virtualCanvasHeight = 1080;
    /** Canvas radius of wave 4. */
    public double ringFourRadius = 480.0;
    /** Depth Z of the 5th wave in the canvas model (negative). */
    public double fifthPlaneDepth = -8.0;
    /** Maximum scale during the fly-past. */
    public double flyPastMaxScale = 2.5;
    /** Number of stars drawn in the canvas. */
    public int starCount = 200;
    /** Power malus (×) on an incorrect answer. */
    public double reconMalusFactor = 0.8;
    /** Power bonus (×) on a correct answer. */
    public double reconBonusFactor = 1.05;

    // --- Session watchdog ---
    /** Inactivity timeout for a session, in seconds. */
    public int sessionWatchdogSeconds = 60;
    /** Inactivity timeout for tutorials, in seconds. */
    public int tutorialWatchdogSeconds = 600;

    /**
     * One shared, mutable instance. Every caller of get() sees the same public fields.
     */
    private static final UltraWarpRideConfig INSTANCE = new UltraWarpRideConfig();

    public static UltraWarpRideConfig get() {
        return INSTANCE;
    }

    /** Travel speed (ly/s) for a given energy (0-100), with the supplied speed-curve bounds. */
    public static double speedFromEnergy(double energy, double vMin, double vMax) {
        // Energy is clamped to 0-100, so out-of-range values pin to the curve ends. With the
        // defaults, 50 energy gives 15 + 42 × 0.5 = 36 ly/s.
        double e = Math.max(0.0, Math.min(100.0, energy));
        return vMin + (vMax - vMin) * e / 100.0;
    }

    /** Steering factor for a given energy; 1 at 50% energy, larger below, smaller above. */
    public static double steeringFactor(double energy, double base, double perEnergy) {
        double e = Math.max(0.0, Math.min(100.0, energy));
        // The numerator is the denominator at 50 energy, so the factor is 1 there. With the
        // defaults it is 0.035 / 0.02 = 1.75 at 0 energy and 0.035 / 0.05 = 0.7 at 100. The 1e-6
        // floor keeps a zero or negative denominator from dividing by zero or flipping sign.
        return (base + perEnergy * 50.0) / Math.max(1e-6, base + perEnergy * e);
    }

    /** Travel speed (ly/s) for a given energy, using this config's speed bounds. */
    public double speedFromEnergy(double energy) {
        return speedFromEnergy(energy, minSpeed, maxSpeed);
    }

    /** Input cooldown in ticks for a given energy: grows when energy is LOW, falls when high. */
    public long inputCooldownTicks(double energy) {
        return steeringTicks(inputCooldownMs, energy, steeringBase, steeringPerEnergy);
    }

    /** Jump transit in ticks for a given energy (same scaling as the input cooldown). */
    public long jumpTransitTicks(double energy) {
        return steeringTicks(jumpTransitMs, energy, steeringBase, steeringPerEnergy);
    }

    /** Shared tick math for steering-scaled durations (≥ 1 tick). */
    public static long steeringTicks(int msAtFifty, double energy, double base, double perEnergy) {
        // Converts milliseconds to ticks at 50 ms per tick, rounding to the nearest tick and never
        // going below 1. Example: a 240 ms jump takes 5 ticks (4.8) at 50 energy and 8 ticks (8.4)
        // at 0. A 25 ms cooldown at 100 energy gives 0.35, which rounds to 0 and is raised to 1.
        return Math.max(1L, Math.round(msAtFifty * steeringFactor(energy, base, perEnergy) / 50.0));
    }

    public long openingGraceTicks() {
        // Seconds to ticks at 20 ticks per second. The long multiplier keeps the product out of
        // int overflow. Default: 10 s gives 200 ticks.
        return openingGraceSeconds * 20L;
    }

    public long postHitFreezeTicks() {
        return postHitFreezeSeconds * 20L;
    }

    public long positiveToleranceTicks() {
        // 80 ms / 50 = 1.6, which rounds to 2 ticks. The floor of 1 keeps a tiny tolerance from
        // vanishing.
        return Math.max(1L, Math.round(positiveToleranceMs / 50.0));
    }

    /** Depth at which new starfield waves are spawned. */
    public double spawnDepth() {
        // Uses the generation depth, not visibleDepthLy.
        return generationDepthLy;
    }
}
