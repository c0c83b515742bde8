/*
 * Mirrors one warp ride session on the client. Server payloads set target odometer, energy, speed,
 * lane and phase, and a per-frame advance call eases the displayed values toward those targets.
 * The same call also drives the lane tween, the bank angle and the decorative scroll, and drops
 * waves the player has passed. applyOpen must run first, because applyState and applyWaves ignore
 * any payload whose session id differs. All timing uses System.nanoTime, and server ticks are
 * counted as 50 ms.
 */
package teltero.cobblesafari.client.screen.warpride;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

public final class WarpRideClientState {

    /**
     * Used as exponential smoothing with factor 1 - exp(-12 * dt), which is independent of frame
     * rate: at 60 fps (dt ≈ 0.0167) each frame covers about 18% of the gap to the target.
     */
    private static final double EASE_RATE = 12.0;

    /**
     * A wave with a positive hit younger than this is kept past the fifth plane, so its hit fade
     * can finish.
     */
    public static final long POSITIVE_FADE_NANOS = 250_000_000L;

    /**
     * Phases are compared with >= in applyState, so their numeric order matters.
     */
    public static final int PHASE_AWAITING_READY = 0;
    public static final int PHASE_INTRO = 1;
    public static final int PHASE_RIDING = 2;
    public static final int PHASE_PORTAL_TAKEN = 3;
    public static final int PHASE_ENDED = 4;

    public UUID sessionId;

    /**
     * Defaults only; applyOpen overwrites each of these from the open payload.
     */
    public double minSpeed = 15.0;
    public double maxSpeed = 57.0;
    public double steeringBase = 0.02;
    public double steeringPerEnergy = 0.0003;
    public double waveSpacingLy = 16.0;
    public double visibleDepthLy = 32.0;
    public int ringCount = 4;
    public double projectionK = 9.0;
    public double startEnergy = 50.0;
    public int inputCooldownMs = 25;
    public int jumpTransitMs = 240;
    public double ringFourRadius = 400.0;
    public double fifthPlaneDepth = -8.0;
    public double flyPastMaxScale = 2.5;
    public int starCount = 200;
    public int canvasWidth = 1920;
    public int canvasHeight = 1080;
    public int lagBudgetTicks = 4;
    public int laneRotationMs = 60;
    public double portalHoldWaves = 2.0;
    public double driftSeconds = 3.0;
    public double warpAnimSeconds = 0.8;
    public double fadeToBlackSeconds = 0.4;

    /**
     * Both values are in server ticks and are converted to nanoseconds at 50 ms per tick.
     */
    public int introTicks = 132;
    public int introLaunchTick = 125;
    /**
     * The world starts fading in 200 ms after launch and is fully visible 400 ms after that.
     */
    private static final long WORLD_FADE_DELAY_NANOS = 200_000_000L;
    private static final long WORLD_FADE_NANOS = 400_000_000L;
    /**
     * Zero means "not started" for both fields; advanceDecor, introSeconds and worldAlpha branch
     * on that.
     */
    private long introStartNanos;
    private long launchNanos;

    public int phase = PHASE_AWAITING_READY;

    /**
     * These are the displayed values; the matching target fields hold the latest server values
     * they ease toward.
     */
    public double odometer;
    public double energy = 35.0;
    public double speed = 29.7;
    public int lane;
    public boolean drifting;
    public boolean frozen;

    private double targetOdometer;
    private double targetEnergy = 35.0;
    private double targetSpeed = 29.7;

    /**
     * Not wrapped to 0..7, so a move from lane 7 to lane 0 can go forward to 8 instead of back by
     * seven; readers must floorMod it themselves.
     */
    public double displayLane;
    private double tweenFrom;
    private double tweenTo;
    private long tweenStartNanos;
    private long tweenDurationNanos;

    private static final double BANK_MAX_DEGREES = 22.0;
    private static final long BANK_HOLD_NANOS = 180_000_000L;
    private static final double BANK_RATE = 14.0;

    private double bankDegrees;
    private int bankSide;
    private long bankHoldUntilNanos;

    public long inputCooldownEndNanos;
    public long jumpStartNanos;
    public long jumpEndNanos;
    public long driftStartNanos;

    private long lastServerTick;
    private long lastServerTickNanos;

    private final Map<Integer, Integer> tints = new HashMap<>();

    private final List<ClientWave> waves = new ArrayList<>();

    public boolean hasResult;
    public int resultRank;
    public int resultTypeId;
    public int resultDistance;

    public long warpStartNanos;

    private static final double DECOR_EASE_RATE = 2.5;

    private double decorOdometer;
    private double decorSpeed;

    /**
     * Resets the session and all animation state, clears the waves and sets phase back to awaiting
     * ready. Speed is derived from the start energy through speedFromEnergy.
     */
    public void applyOpen(WarpRidePayloads.OpenPayload payload) {
        this.sessionId = payload.sessionId();
        this.minSpeed = payload.minSpeed();
        this.maxSpeed = payload.maxSpeed();
        this.steeringBase = payload.steeringBase();
        this.steeringPerEnergy = payload.steeringPerEnergy();
        this.waveSpacingLy = payload.waveSpacingLy();
        this.visibleDepthLy = payload.visibleDepthLy();
        this.ringCount = payload.ringCount();
        this.projectionK = payload.projectionK();
        this.startEnergy = payload.startEnergy();
        this.inputCooldownMs = payload.inputCooldownMs();
        this.jumpTransitMs = payload.jumpTransitMs();
        this.ringFourRadius = payload.ringFourRadius();
        this.fifthPlaneDepth = payload.fifthPlaneDepth();
        this.flyPastMaxScale = payload.flyPastMaxScale();
        this.starCount = payload.starCount();
        this.canvasWidth = payload.canvasWidth();
        this.canvasHeight = payload.canvasHeight();
        this.lagBudgetTicks = payload.lagBudgetTicks();
        this.laneRotationMs = payload.laneRotationMs();
        this.portalHoldWaves = payload.portalHoldWaves();
        this.driftSeconds = payload.driftSeconds();
        this.warpAnimSeconds = payload.warpAnimSeconds();
        this.fadeToBlackSeconds = payload.fadeToBlackSeconds();
        this.introTicks = payload.introTicks();
        this.introLaunchTick = payload.introLaunchTick();
        this.introStartNanos = 0L;
        this.launchNanos = 0L;
        this.decorOdometer = 0.0D;
        this.decorSpeed = 0.0D;
        this.displayLane = 0.0;
        this.tweenFrom = 0.0;
        this.tweenTo = 0.0;
        this.tweenStartNanos = 0L;
        this.tweenDurationNanos = 0L;
        this.energy = payload.startEnergy();
        this.targetEnergy = payload.startEnergy();
        this.speed = speedFromEnergy(payload.startEnergy());
        this.targetSpeed = this.speed;
        this.phase = PHASE_AWAITING_READY;
        this.waves.clear();
    }

    public void applyState(WarpRidePayloads.StatePayload payload) {
        // Drops payloads from another or stale session, including any that arrive before
        // applyOpen.
        if (sessionId == null || !sessionId.equals(payload.sessionId())) {
            return;
        }
        this.targetOdometer = payload.odometer();
        this.targetEnergy = payload.energy();
        this.targetSpeed = payload.speed();
        this.lane = payload.lane();
        // The drift start is stamped only on a false-to-true change, so repeated drifting states
        // do not restart the drift clock.
        if (payload.drifting() && !this.drifting) {
            this.driftStartNanos = System.nanoTime();
        }
        this.drifting = payload.drifting();
        this.frozen = payload.frozen();
        this.phase = payload.phase();
        long nowNanos = System.nanoTime();
        // If the first state seen is already riding or later, intro and launch are back-dated by
        // 600 ms. worldAlpha then gives (600 - 200) / 400 = 1, so the world appears fully faded
        // in.
        if (phase == PHASE_INTRO && this.introStartNanos == 0L) {
            this.introStartNanos = nowNanos;
        } else if (phase >= PHASE_RIDING && this.launchNanos == 0L) {
            this.introStartNanos = nowNanos - ticksToNanos(this.introTicks)
                    - WORLD_FADE_DELAY_NANOS - WORLD_FADE_NANOS;
            this.launchNanos = nowNanos - WORLD_FADE_DELAY_NANOS - WORLD_FADE_NANOS;
        }
        // Retargets only when the lane the tween is heading for differs from the server lane. A
        // locally predicted move that already aims there is not restarted; for example, tweenTo of
        // -1 wraps to lane 7.
        if (Math.floorMod((int) Math.round(tweenTo), 8) != payload.lane()) {
            aimAtLane(payload.lane(), this.laneRotationMs());
        }
        this.lastServerTick = payload.serverTick();
        this.lastServerTickNanos = System.nanoTime();
        // Zero or negative cooldown clears the gate; otherwise ticks become nanoseconds at 50 ms
        // each.
        long cooldownNanos = payload.cooldownTicks() * 50_000_000L;
        this.inputCooldownEndNanos = cooldownNanos <= 0L ? 0L : System.nanoTime() + cooldownNanos;
    }

    public void applyWaves(WarpRidePayloads.WavesPayload payload) {
        if (sessionId == null || !sessionId.equals(payload.sessionId())) {
            return;
        }
        // Waves are appended without any check for a duplicate index.
        for (WarpRidePayloads.WaveData w : payload.waves()) {
            List<ClientObject> objects = new ArrayList<>(w.objects().size());
            for (WarpRidePayloads.ObjectData o : w.objects()) {
                objects.add(new ClientObject(o.kind(), o.lane(), o.rank(), o.typeId()));
            }
            waves.add(new ClientWave(w.index(), w.trackPos(), objects));
        }
    }

    public void applyTints(List<WarpRidePayloads.TintData> list) {
        tints.clear();
        for (WarpRidePayloads.TintData t : list) {
            tints.put(t.typeId(), t.tint());
        }
    }

    public int tintFor(int typeId) {
        Integer tint = tints.get(typeId);
        // Unknown type ids fall back to opaque white.
        return tint == null ? 0xFFFFFFFF : tint;
    }

    /**
     * While riding, the odometer is first extrapolated by speed * dt and then eased toward the
     * server target. Pruning runs last, so crossing checks see this frame's odometer.
     */
    public void advance(double deltaSeconds) {
        if (phase == PHASE_RIDING) {
            odometer += speed * deltaSeconds;
        }
        advanceTween();
        advanceBank(deltaSeconds);
        odometer = ease(odometer, targetOdometer, deltaSeconds);
        energy = ease(energy, targetEnergy, deltaSeconds);
        speed = ease(speed, targetSpeed, deltaSeconds);
        advanceDecor(deltaSeconds);
        pruneWaves();
    }

    /**
     * There are three stages: zero before the intro, the fixed tunnel intro speed until launch,
     * then a slower (rate 2.5) ease toward the ride speed.
     */
    private void advanceDecor(double deltaSeconds) {
        if (introStartNanos == 0L) {
            decorSpeed = 0.0D;
        } else if (launchNanos == 0L) {
            decorSpeed = WarpRideStartTunnel.introSpeedLy(projectionK);
        } else {
            double factor = 1.0D - Math.exp(-DECOR_EASE_RATE * deltaSeconds);
            decorSpeed += (speed - decorSpeed) * factor;
        }
        decorOdometer += decorSpeed * deltaSeconds;
    }

    public double decorOdometer() {
        return decorOdometer;
    }

    public double decorSpeed() {
        return decorSpeed;
    }

    /**
     * The target is side * 22 degrees for 180 ms, after which advanceBank eases back to zero. For
     * example, side 1 leans toward +22 degrees.
     */
    public void startBank(int side) {
        this.bankSide = side;
        this.bankHoldUntilNanos = System.nanoTime() + BANK_HOLD_NANOS;
    }

    public double bankDegrees() {
        return bankDegrees;
    }

    private void advanceBank(double deltaSeconds) {
        double target = System.nanoTime() < bankHoldUntilNanos ? bankSide * BANK_MAX_DEGREES : 0.0;
        double factor = 1.0 - Math.exp(-BANK_RATE * deltaSeconds);
        bankDegrees += (target - bankDegrees) * factor;
    }

    private double ease(double current, double target, double deltaSeconds) {
        double factor = 1.0 - Math.exp(-EASE_RATE * deltaSeconds);
        return current + (target - current) * factor;
    }

    /**
     * A wave is crossed once its depth reaches zero. It is removed only when it is deeper than
     * fifthPlaneDepth, its portal is no longer active and it has no positive hit younger than the
     * fade. For example, trackPos 100 with odometer 108.5 gives depth -8.5 < -8, so the wave is
     * removed.
     */
    private void pruneWaves() {
        long now = System.nanoTime();
        Iterator<ClientWave> it = waves.iterator();
        while (it.hasNext()) {
            ClientWave wave = it.next();
            if (!wave.crossed && wave.depth(odometer) <= 0.0) {
                onWaveCrossed(wave, now);
            }
            boolean keepForPortal = wave.hasPortal && wave.portalCrossNanos != 0L
                    && wave.portalActive(now);
            boolean keepForFade = wave.positiveHitNanos.values().stream()
                    .anyMatch(hit -> now - hit < POSITIVE_FADE_NANOS);
            if (!keepForPortal && !keepForFade && wave.depth(odometer) < fifthPlaneDepth) {
                it.remove();
            }
        }
    }

    /**
     * Only non-portal objects in the player's current lane count as consumed, and only kind 0
     * records a positive hit time.
     */
    private void onWaveCrossed(ClientWave wave, long now) {
        wave.crossed = true;
        for (ClientObject o : wave.objects) {
            if (!o.isPortal() && o.lane() == lane) {
                wave.consumedLanes.add(o.lane());
                if (o.kind() == 0) {
                    wave.positiveHitNanos.putIfAbsent(o.lane(), now);
                }
            }
        }
        if (wave.hasPortal && wave.portalCrossNanos == 0L) {
            wave.portalCrossNanos = now;
            // Speed is clamped to at least 1 to avoid dividing by zero. At spacing 16, speed 32
            // and hold 2 waves, the hold is 2 * 16 / 32 = 1 s, and fly-past is 8 / 32 = 0.25 s.
            double secondsPerWave = waveSpacingLy / Math.max(1.0, speed);
            wave.portalHoldNanos = Math.round(portalHoldWaves * secondsPerWave * 1_000_000_000.0);
            wave.portalFlyPastNanos = Math.round(Math.abs(fifthPlaneDepth) / Math.max(1.0, speed) * 1_000_000_000.0);
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<ClientWave> waves() {
        return waves;
    }

    public boolean hasHoveringPortal() {
        long now = System.nanoTime();
        for (ClientWave wave : waves) {
            if (wave.portalHovering(now)) return true;
        }
        return false;
    }

    /**
     * Only the first wave with a matching index is updated.
     */
    public void consumeObject(int waveIndex, int lane) {
        for (ClientWave wave : waves) {
            if (wave.index == waveIndex) {
                wave.consumedLanes.add(lane);
                return;
            }
        }
    }

    public void markPositiveConsumed(int waveIndex, int lane) {
        for (ClientWave wave : waves) {
            if (wave.index == waveIndex) {
                wave.positiveHitNanos.putIfAbsent(lane, System.nanoTime());
                return;
            }
        }
    }

    // Picks the equivalent position of the lane (mod 8) closest to the current display lane.
    public void aimAtLane(int newLane, int durationMs) {
        // Example: displayLane 14.6 and newLane 0 give base 8 and candidates 0, 8 and 16; 16 is
        // nearest, so the tween moves +1.4.
        double base = Math.floor(displayLane / 8.0) * 8.0;
        double best = base + newLane;
        for (double candidate : new double[] { base + newLane - 8.0, base + newLane, base + newLane + 8.0 }) {
            if (Math.abs(candidate - displayLane) < Math.abs(best - displayLane)) best = candidate;
        }
        startTween(best, durationMs);
    }

    public void aimAtJump(boolean clockwise, int durationMs) {
        // Four lanes is half of the eight-lane ring.
        startTween(displayLane + (clockwise ? 4.0 : -4.0), durationMs);
    }

    private void startTween(double target, int durationMs) {
        tweenFrom = displayLane;
        tweenTo = target;
        tweenStartNanos = System.nanoTime();
        // Clamped to at least 1 ns, because zero marks "no tween running" in advanceTween.
        tweenDurationNanos = Math.max(1L, (long) durationMs * 1_000_000L);
    }

    private void advanceTween() {
        if (tweenDurationNanos <= 0L) return;
        long elapsed = System.nanoTime() - tweenStartNanos;
        // On completion the tween snaps exactly to the target and goes idle.
        if (elapsed >= tweenDurationNanos) {
            displayLane = tweenTo;
            tweenDurationNanos = 0L;
            return;
        }
        // t lies in [0, 1) here, because the finished case returned above.
        double t = (double) elapsed / (double) tweenDurationNanos;
        // Smoothstep easing
        double eased = t * t * (3.0 - 2.0 * t);
        displayLane = tweenFrom + (tweenTo - tweenFrom) * eased;
    }

    public double speedFromEnergy(double e) {
        return UltraWarpRideConfig.speedFromEnergy(e, minSpeed, maxSpeed);
    }

    /**
     * Scales a base duration by the energy-dependent steering factor, with a minimum of 1 ms.
     */
    private int scaledMs(int msAtFifty) {
        double factor = UltraWarpRideConfig.steeringFactor(energy, steeringBase, steeringPerEnergy);
        return (int) Math.max(1L, Math.round(msAtFifty * factor));
    }

    public int inputCooldownGateMs() {
        return tickGateMs(inputCooldownMs);
    }

    public int jumpCooldownGateMs() {
        return tickGateMs(jumpTransitMs);
    }

    /**
     * Converts the tick count from steeringTicks to milliseconds, so gates fall on whole 50 ms
     * ticks.
     */
    private int tickGateMs(int msAtFifty) {
        return (int) (UltraWarpRideConfig.steeringTicks(msAtFifty, energy, steeringBase, steeringPerEnergy) * 50L);
    }

    public int jumpTransitMs() {
        return scaledMs(jumpTransitMs);
    }

    public int laneRotationMs() {
        return scaledMs(laneRotationMs);
    }

    /**
     * Extrapolates from the last state payload. For example, 120 ms after tick 1000 gives 1002.
     * Returns 0 before any state arrives.
     */
    public long estimatedServerTick() {
        if (lastServerTickNanos == 0L) return 0L;
        long elapsed = System.nanoTime() - lastServerTickNanos;
        return lastServerTick + (elapsed / 50_000_000L);
    }

    public boolean isOnCooldown() {
        return System.nanoTime() < inputCooldownEndNanos;
    }

    public void startLocalCooldown(int durationMs) {
        inputCooldownEndNanos = System.nanoTime() + (long) durationMs * 1_000_000L;
    }

    public void startLocalJump() {
        long now = System.nanoTime();
        jumpStartNanos = now;
        jumpEndNanos = now + (long) jumpTransitMs() * 1_000_000L;
    }

    /**
     * Before any jump both stamps are zero, so this is false.
     */
    public boolean isJumping() {
        long now = System.nanoTime();
        return now >= jumpStartNanos && now < jumpEndNanos;
    }

    /**
     * Returns -1 when no jump is running; otherwise returns the elapsed fraction in [0, 1).
     */
    public double jumpProgress() {
        if (!isJumping()) return -1.0;
        long span = jumpEndNanos - jumpStartNanos;
        if (span <= 0L) return -1.0;
        return (double) (System.nanoTime() - jumpStartNanos) / (double) span;
    }

    private static long ticksToNanos(int ticks) {
        return (long) ticks * 50_000_000L;
    }

    /**
     * Back-dates the intro start so the intro timeline sits at the launch tick when launch
     * happens. For example, tick 125 puts it 6.25 s in.
     */
    public void onLaunch() {
        long now = System.nanoTime();
        this.launchNanos = now;
        this.introStartNanos = now - ticksToNanos(introLaunchTick);
    }

    public double introSeconds(long now) {
        return introStartNanos == 0L ? 0.0D : Math.max(0.0D, (now - introStartNanos) / 1_000_000_000.0);
    }

    public double introFrame(long now) {
        // Maps intro time onto a 30-frames-per-second animation.
        return introSeconds(now) * 30.0D;
    }

    public float worldAlpha(long now) {
        if (launchNanos == 0L) return 0.0F;
        // Example: 400 ms after launch gives (400 - 200) / 400 = 0.5.
        return (float) Math.max(0.0D, Math.min(1.0D, (now - launchNanos - WORLD_FADE_DELAY_NANOS) / (double) WORLD_FADE_NANOS));
    }

    public void onPortalTaken(int rank, int typeId, int distance) {
        this.hasResult = true;
        this.resultRank = rank;
        this.resultTypeId = typeId;
        this.resultDistance = distance;
        this.phase = PHASE_PORTAL_TAKEN;
        long now = System.nanoTime();
        // While drifting, the warp waits until the drift has run for driftSeconds; if that has
        // already passed, it starts now.
        if (drifting) {
            long driftEnd = driftStartNanos + (long) (driftSeconds * 1_000_000_000.0);
            warpStartNanos = Math.max(now, driftEnd);
        } else {
            warpStartNanos = now;
        }
    }

    public long warpAnimNanos() {
        return (long) (warpAnimSeconds * 1_000_000_000.0);
    }

    public long fadeNanos() {
        return (long) (fadeToBlackSeconds * 1_000_000_000.0);
    }

    public boolean warpInDriftWait(long now) {
        return phase == PHASE_PORTAL_TAKEN && now < warpStartNanos;
    }

    public double warpSlot(long now) {
        if (phase != PHASE_PORTAL_TAKEN) return -1.0;
        // Splits the warp animation into eight slots. With 0.8 s, each slot is 100 ms, so 250 ms
        // after start gives 2.5. The value is negative during the drift wait.
        return (double) (now - warpStartNanos) / (double) Math.max(1L, warpAnimNanos() / 8L);
    }

    /**
     * Kind 2 is treated as a portal and kind 0 as a positive hit elsewhere in this class.
     */
    public record ClientObject(int kind, int lane, int rank, int typeId) {
        public boolean isPortal() {
            return kind == 2;
        }
    }

    public static final class ClientWave {
        public final int index;
        public final double trackPos;
        public final List<ClientObject> objects;
        public boolean crossed;
        public final Set<Integer> consumedLanes = new HashSet<>();

        /**
         * Maps lane to the time of its first positive hit; putIfAbsent keeps the earliest.
         */
        public final Map<Integer, Long> positiveHitNanos = new HashMap<>();

        public final boolean hasPortal;
        /**
         * Zero means the portal has not been crossed; hold and fly-past are set at crossing.
         */
        public long portalCrossNanos;
        public long portalHoldNanos;
        public long portalFlyPastNanos;

        ClientWave(int index, double trackPos, List<ClientObject> objects) {
            this.index = index;
            this.trackPos = trackPos;
            this.objects = objects;
            boolean portal = false;
            for (ClientObject o : objects) {
                if (o.isPortal()) {
                    portal = true;
                    break;
                }
            }
            this.hasPortal = portal;
        }

        /**
         * Positive means ahead of the player and zero means at the player's plane.
         */
        public double depth(double odometer) {
            return trackPos - odometer;
        }

        /**
         * Covers hold plus fly-past, whereas portalHovering covers only the hold.
         */
        public boolean portalActive(long now) {
            return hasPortal && portalCrossNanos != 0L && now < portalCrossNanos + portalHoldNanos + portalFlyPastNanos;
        }

        public boolean portalHovering(long now) {
            return hasPortal && portalCrossNanos != 0L && now - portalCrossNanos < portalHoldNanos;
        }

        /**
         * Returns depth 0 during the hold, then moves linearly to fifthPlaneDepth over fly-past.
         * Halfway through a 0.25 s fly-past at -8, it returns -4.
         */
        public double portalDepth(long now, double fifthPlaneDepth) {
            long elapsed = now - portalCrossNanos;
            if (elapsed < portalHoldNanos) return 0.0;
            long fadeElapsed = elapsed - portalHoldNanos;
            double t = Math.min(1.0, (double) fadeElapsed / Math.max(1L, portalFlyPastNanos));
            return fifthPlaneDepth * t;
        }
    }
}
