/*
 * Runs one rider's Warp Ride as a phase machine advanced by tick. The ride waits in AWAITING_READY
 * until onReady, stays in INTRO until introLaunchTick gameplay ticks have passed, and moves to
 * RIDING, where ride advances the odometer, decays energy, rolls waves ahead through WaveGenerator
 * and resolves crossings. It then moves to PORTAL_TAKEN until handoffDue fires, and to ENDED after
 * end. Client inputs arrive through onInput and act only while RIDING. Every change reaches the
 * owner as state and event payloads tagged with sessionId. The manager checks watchdogExpired and
 * handoffDue after each tick and calls end.
 */
package teltero.cobblesafari.warpride;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.config.UltraWarpRideConfig;
import teltero.cobblesafari.objectives.ObjectivesManager;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.warpride.logic.Wave;
import teltero.cobblesafari.warpride.logic.WaveGenerator;
import teltero.cobblesafari.warpride.logic.WaveObject;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

/**
 * One player's ride, server side and authoritative: the phases, the odometer and the energy, the lane
 * and the inputs, the waves rolled ahead of the ship and what the ship meets on them.
 *
 * <p>The ship flies along a track of waves {@code waveSpacingLy} apart, at a speed set by its energy.
 * Each wave holds up to one positive and three negatives, each on one of the 8 lanes of the ring, and
 * may hold a portal that spans every lane. Crossing a wave in a negative's lane costs energy and
 * freezes the steering; in a positive's lane it gives energy, up to a ceiling that each pickup at the
 * ceiling raises. Energy decays over time, so a ride ends when it runs out: the next wave rolled then
 * carries a forced portal that takes the ship if the rider does not. A portal hovers for
 * {@code portalHoldWaves} waves after its wave crossed; a jump while it hovers takes it.
 *
 * <p>Durations run on the session's own gameplay clock, which follows the server ticks and catches up
 * by at most {@code lagBudgetTicks} per server tick when the server falls behind real time. Wave
 * crossings and inputs are stamped on the server clock, which the client estimates.
 */
public final class WarpRideSession {

    /** Sent as its ordinal; the client's PHASE_* constants follow this order. */
    public enum Phase {
        AWAITING_READY,
        INTRO,
        RIDING,
        PORTAL_TAKEN,
        ENDED
    }

    private static final int LANES = WaveGenerator.LANE_COUNT;
    /**
     * 50 ms is one tick at 20 ticks per second. tick divides the elapsed real time by it to find
     * how many gameplay ticks should have run.
     */
    private static final long NANOS_PER_TICK = 50_000_000L;
    /** A state update at least this often while the ship flies, besides those after each change. */
    private static final int STATE_INTERVAL_TICKS = 5;

    private final MinecraftServer server;
    private final UUID ownerId;
    /**
     * Random for each session and carried by every payload sent to the owner.
     */
    private final UUID sessionId = UUID.randomUUID();
    private final WarpRideManager.ParentContext parent;
    private final boolean tutorialShown;
    private final Vec3 anchor;
    private final UltraWarpRideConfig cfg;
    private final WaveGenerator generator;

    /**
     * The rolled waves still kept. ride drops a wave once it is resolved, not hovering, and more
     * than one spacing behind the ship.
     */
    private final List<Wave> waves = new ArrayList<>();
    /** Waves whose object in the ship's lane was already met, so it is met once. */
    private final Set<Integer> metWaves = new HashSet<>();
    /**
     * The index of the next wave to roll. Its track position is nextWaveIndex * waveSpacingLy.
     */
    private int nextWaveIndex;
    /**
     * Passed to the generator, and reset to 0 whenever a rolled wave carries a portal.
     */
    private int wavesSinceLastPortal;

    private Phase phase = Phase.AWAITING_READY;
    /** Gameplay ticks since the session opened. */
    private long now;
    private final long clockStartNanos = System.nanoTime();
    /**
     * introStart and launchTick are values of now, the gameplay clock, and are not server ticks.
     */
    private long introStart;
    private long launchTick;

    private double odometer;
    private double energy;
    private double ceiling;
    private int lane;

    /**
     * Both are gameplay ticks. onInput ignores input while now is below either of them.
     */
    private long cooldownUntil;
    private long frozenUntil;

    /**
     * panicking lets the panic event fire once each time energy hits 0. setEnergy clears it when
     * energy rises above 0. forcePortal asks the generator for a portal on the next rolled wave.
     */
    private boolean panicking;
    private boolean forcePortal;
    /** Index of the wave that carries the forced portal, or -1. */
    private int forcedPortalWave = -1;
    /** The wave whose portal hovers now, or null. */
    private Wave hovering;

    private boolean drifting;
    private Wave takenWave;
    /** Gameplay tick at which the taken portal hands the rider over, or -1 once handed over. */
    private long handoffAt = -1;
    /**
     * The gameplay tick at which the handoff started, or -1. The watchdog measures the handoff's
     * duration from it.
     */
    private long handoffStartedAt = -1;

    /**
     * True when a state payload should go out on the next tick. It starts true, so the first tick
     * sends one.
     */
    private boolean stateDirty = true;
    private long lastStateSent = Long.MIN_VALUE;

    WarpRideSession(MinecraftServer server, UUID ownerId, WarpRideManager.ParentContext parent,
                    boolean tutorialShown, Vec3 anchor, UltraWarpRideConfig cfg, RandomSource random) {
        this.server = server;
        this.ownerId = ownerId;
        this.parent = parent;
        this.tutorialShown = tutorialShown;
        this.anchor = anchor;
        this.cfg = cfg;
        this.generator = new WaveGenerator(random, cfg);
        this.energy = cfg.startEnergy;
        // The ceiling never starts below the start energy. With startCeiling 50 and startEnergy
        // 60, the ceiling starts at 60.
        this.ceiling = Math.max(cfg.startCeiling, cfg.startEnergy);
        // The track stays empty for the start grace: at the starting speed, the first wave is met
        // startGraceSeconds after the launch. With the defaults, 3 s at 29.7 ly/s is 89.1 ly, so the
        // first wave is index 6, at 96 ly.
        double graceLy = cfg.startGraceSeconds * cfg.speedFromEnergy(cfg.startEnergy);
        // Kept at 1 or more, so no wave is ever rolled at track position 0.
        this.nextWaveIndex = Math.max(1, (int) Math.ceil(graceLy / cfg.waveSpacingLy));
    }

    public UUID getOwnerId() {
        return ownerId;
    }

    public UUID getSessionId() {
        return sessionId;
    }

    public Phase getPhase() {
        return phase;
    }

    public double getOdometer() {
        return odometer;
    }

    public double getEnergy() {
        return energy;
    }

    public double getSpeed() {
        return cfg.speedFromEnergy(energy);
    }

    public boolean isDrifting() {
        return drifting;
    }

    public boolean isTutorialShown() {
        return tutorialShown;
    }

    public int getLane() {
        return lane;
    }

    /** Where the rider's body waits, pinned, during the ride. */
    public Vec3 anchor() {
        return anchor;
    }

    public WarpRideManager.ParentContext parent() {
        return parent;
    }

    /** The portal the ship took: its wave (rank, type id), or null before one is taken. */
    public WaveObject takenPortal() {
        return takenWave == null ? null : takenWave.portal();
    }

    /**
     * The client finished loading (and the tutorial, when shown): the intro starts. Only the first
     * ready of a session counts.
     */
    public boolean onReady(long serverTick) {
        // A repeated ready returns false and leaves introStart unchanged.
        if (phase != Phase.AWAITING_READY) {
            return false;
        }
        phase = Phase.INTRO;
        introStart = now;
        sendState(serverTick);
        return true;
    }

    /**
     * A steering input. Left and right move one lane, a jump goes to the opposite lane, or takes the
     * portal that hovers. Ignored outside the ride, while frozen after a hit, while the last input's
     * cooldown runs, and once a portal is taken.
     */
    public void onInput(int input, long clientTick, long serverTick) {
        if (phase != Phase.RIDING || now < frozenUntil || now < cooldownUntil) {
            return;
        }
        // A jump while a portal hovers takes the portal instead of changing lane. takePortal
        // leaves RIDING, so any later inputs are ignored.
        if (input == WarpRidePayloads.INPUT_JUMP && hovering != null) {
            takePortal(hovering, serverTick);
            return;
        }
        if (input == WarpRidePayloads.INPUT_JUMP) {
            // LANES / 2 gives the opposite lane. With 8 lanes, lane 6 jumps to floorMod(10, 8) =
            // 2.
            lane = Math.floorMod(lane + LANES / 2, LANES);
            cooldownUntil = now + cfg.jumpTransitTicks(energy);
        } else {
            // floorMod wraps in both directions, so steering left from lane 0 reaches lane 7.
            lane = Math.floorMod(lane + (input == WarpRidePayloads.INPUT_LEFT ? -1 : 1), LANES);
            cooldownUntil = now + cfg.inputCooldownTicks(energy);
        }
        // An input the client made no later than the tolerance after a wave crossed still reaches
        // that wave's positive. The client's tick is trusted back to the tolerance only, so a late
        // packet cannot claim an older tick.
        long tolerance = cfg.positiveToleranceTicks();
        // With tolerance 4 and serverTick 100, a clientTick of 90 gives madeAt 96, and a
        // clientTick of 120 gives 100. madeAt always stays within serverTick - tolerance ..
        // serverTick.
        long madeAt = Math.max(serverTick - tolerance, Math.min(clientTick, serverTick));
        for (Wave wave : waves) {
            // The check uses the lane after the move, so steering into a positive just after its
            // wave crossed still collects it. metWaves keeps any one wave from paying twice.
            if (wave.hasCrossed() && !wave.isResolved() && madeAt <= wave.crossTick() + tolerance) {
                meetPositive(wave);
            }
        }
        sendState(serverTick);
    }

    /** One server tick: the gameplay ticks due, then a state update when one is due. */
    void tick(long serverTick) {
        // behind is the number of ticks real time expects minus the ticks already run. At 240
        // expected ticks with now at 230, behind is 10, and with lagBudgetTicks 3 only 3 steps run
        // this tick. A clock that is ahead still runs 1 step.
        long behind = (System.nanoTime() - clockStartNanos) / NANOS_PER_TICK - now;
        long steps = Math.max(1, Math.min(cfg.lagBudgetTicks, behind));
        for (long i = 0; i < steps && phase != Phase.ENDED; i++) {
            now++;
            step(serverTick);
        }
        // While INTRO or RIDING, a state payload goes out at least every STATE_INTERVAL_TICKS
        // gameplay ticks. In other phases it goes out only after a change.
        if (phase == Phase.INTRO || phase == Phase.RIDING) {
            if (stateDirty || now - lastStateSent >= STATE_INTERVAL_TICKS) {
                sendState(serverTick);
            }
        } else if (stateDirty) {
            sendState(serverTick);
        }
    }

    private void step(long serverTick) {
        switch (phase) {
            case INTRO -> {
                if (now - introStart >= cfg.introLaunchTick) {
                    phase = Phase.RIDING;
                    launchTick = now;
                    sendEvent(WarpRidePayloads.EVENT_LAUNCH, -1, 0, 0, 0.0);
                    stateDirty = true;
                }
            }
            case RIDING -> ride(serverTick);
            default -> {
            }
        }
    }

    private void ride(long serverTick) {
        // Speed is in ly per second and there are 20 steps per second, so at 29.7 ly/s the ship
        // moves 1.485 ly per gameplay tick.
        odometer += getSpeed() / 20.0;
        // Energy does not decay during the opening grace after launch.
        if (now - launchTick >= cfg.openingGraceTicks()) {
            setEnergy(energy - cfg.decayPerSecond / 20.0);
        }
        rollWavesAhead();
        for (Wave wave : waves) {
            // A depth of 0 or less means the ship has reached the wave. hasCrossed keeps each wave
            // from being crossed more than once.
            if (!wave.hasCrossed() && wave.depth(odometer) <= 0.0) {
                cross(wave, serverTick);
            }
        }
        long tolerance = cfg.positiveToleranceTicks();
        for (Iterator<Wave> it = waves.iterator(); it.hasNext(); ) {
            Wave wave = it.next();
            // Twice the tolerance, so an input made in time still arrives in time.
            if (wave.hasCrossed() && !wave.isResolved() && serverTick > wave.crossTick() + 2 * tolerance) {
                // A wave crossed at server tick 94 with tolerance 4 is resolved once serverTick
                // exceeds 102, after which onInput no longer reaches it.
                wave.markResolved();
            }
            // The hovering wave is kept even when far behind, so its portal can still be taken.
            if (wave.isResolved() && wave != hovering && wave.depth(odometer) < -cfg.waveSpacingLy) {
                it.remove();
            }
        }
        // With portalHoldWaves 2 and a spacing of 16 ly, a portal on the wave at 96 ly hovers
        // until the odometer reaches 128 ly.
        if (hovering != null && odometer >= hovering.trackPos() + cfg.portalHoldWaves * cfg.waveSpacingLy) {
            // The forced portal of a ship out of energy takes it if the rider did not.
            if (hovering.index() == forcedPortalWave && energy <= 0.0) {
                takePortal(hovering, serverTick);
                return;
            }
            // Any other portal is let go once its hold runs out.
            hovering = null;
        }
        if (energy <= 0.0 && !panicking) {
            panicking = true;
            // The next wave rolled is asked to carry a portal. ride then lets that portal take the
            // ship if energy is still 0 when its hold ends.
            forcePortal = true;
            sendEvent(WarpRidePayloads.EVENT_PANIC, -1, 0, 0, 0.0);
        }
    }

    /** Rolls the waves whose track position is within the generation depth ahead, and sends them. */
    private void rollWavesAhead() {
        List<WarpRidePayloads.WaveData> rolled = new ArrayList<>();
        // Rolls every wave up to spawnDepth ahead of the ship and sends them together in one
        // WavesPayload.
        while (nextWaveIndex * cfg.waveSpacingLy <= odometer + cfg.spawnDepth()) {
            int index = nextWaveIndex++;
            Wave wave = generator.generate(index, index * cfg.waveSpacingLy, wavesSinceLastPortal, forcePortal);
            if (wave.hasPortal()) {
                wavesSinceLastPortal = 0;
                // The flag is cleared only when the generator actually returned a portal, and that
                // wave is remembered as the forced one.
                if (forcePortal) {
                    forcePortal = false;
                    forcedPortalWave = index;
                }
            } else {
                wavesSinceLastPortal++;
            }
            waves.add(wave);
            rolled.add(toData(wave));
        }
        if (!rolled.isEmpty()) {
            send(new WarpRidePayloads.WavesPayload(sessionId, rolled));
        }
    }

    private static WarpRidePayloads.WaveData toData(Wave wave) {
        List<WarpRidePayloads.ObjectData> objects = new ArrayList<>(wave.objects().size());
        for (WaveObject o : wave.objects()) {
            // The kind is sent as its ordinal, so the client has to read it against the same Kind
            // order.
            objects.add(new WarpRidePayloads.ObjectData(o.kind().ordinal(), o.lane(), o.rank(), o.typeId()));
        }
        return new WarpRidePayloads.WaveData(wave.index(), wave.trackPos(), objects);
    }

    private void cross(Wave wave, long serverTick) {
        // The crossing is stamped with the server tick, the same clock that onInput's serverTick
        // and ride's resolution check use.
        wave.markCrossed(serverTick);
        for (WaveObject o : wave.objects()) {
            // A frozen ship is not hit again: the freeze is the time to steer clear.
            if (o.kind() == WaveObject.Kind.NEGATIVE && o.lane() == lane && now >= frozenUntil
                    && metWaves.add(wave.index())) {
                // The malus is added as configured, and setEnergy clamps the result to
                // 0..maxCeiling. Because metWaves.add is the last condition, a wave is marked met
                // only when the hit lands, and it then can no longer pay its positive.
                setEnergy(energy + cfg.malusEnergy);
                frozenUntil = now + cfg.postHitFreezeTicks();
                sendEvent(WarpRidePayloads.EVENT_NEGATIVE, wave.index(), lane, 0, energy);
                ServerPlayer player = server.getPlayerList().getPlayer(ownerId);
                if (player != null) ObjectivesManager.onWarpObstacle(player);
            }
        }
        // Runs after the negatives, so a wave that has just hit the ship cannot also pay out.
        meetPositive(wave);
        if (wave.hasPortal()) {
            // A newly crossed portal wave replaces any portal that was still hovering.
            hovering = wave;
        }
        stateDirty = true;
    }

    /** The wave's positive, when it is in the ship's lane and not met yet. */
    private void meetPositive(Wave wave) {
        for (WaveObject o : wave.objects()) {
            if (o.kind() == WaveObject.Kind.POSITIVE && o.lane() == lane && metWaves.add(wave.index())) {
                boolean ceilingRaised = false;
                // Take ceiling 100, ceilingStep 20, maxCeiling 150, energy 95 and bonus 10. The
                // gain is 105, which passes 100, so the ceiling becomes 120 and energy becomes
                // 105. At energy 150 with the ceiling at the maximum, the gain of 160 is capped
                // back to 150.
                double gained = energy + cfg.bonusEnergy;
                // The energy ratchet: a pickup that would pass the ceiling raises it by one step.
                if (gained > ceiling && ceiling < cfg.maxCeiling) {
                    ceiling = Math.min(cfg.maxCeiling, ceiling + cfg.ceilingStep);
                    ceilingRaised = true;
                }
                setEnergy(Math.min(gained, ceiling));
                sendEvent(WarpRidePayloads.EVENT_POSITIVE, wave.index(), lane, ceilingRaised ? 1 : 0, energy);
                ServerPlayer player = server.getPlayerList().getPlayer(ownerId);
                if (player != null) ObjectivesManager.onWarpBoost(player);
                stateDirty = true;
            }
        }
    }

    private void setEnergy(double value) {
        // Energy stays within 0..maxCeiling.
        energy = Math.max(0.0, Math.min(cfg.maxCeiling, value));
        if (energy > 0.0) {
            panicking = false;
        }
    }

    /**
     * The ship drifts into the portal: the ride stops here and, once the drift, the warp and the fade
     * have played on the client, the rider is handed over to the destination.
     */
    private void takePortal(Wave wave, long serverTick) {
        WaveObject portal = wave.portal();
        takenWave = wave;
        hovering = null;
        drifting = true;
        phase = Phase.PORTAL_TAKEN;
        // Seconds are converted to gameplay ticks at 20 per second, so 1.5 + 2.0 + 0.5 s gives 80
        // ticks.
        handoffAt = now + Math.round((cfg.driftSeconds + cfg.warpAnimSeconds + cfg.fadeToBlackSeconds) * 20.0);
        sendEvent(WarpRidePayloads.EVENT_DRIFT, wave.index(), portal.rank(), portal.typeId(), odometer);
        sendEvent(WarpRidePayloads.EVENT_PORTAL_TAKEN, wave.index(), portal.rank(), portal.typeId(), odometer);
        // A ride that reaches a portal credits its whole light-years.
        ServerPlayer player = server.getPlayerList().getPlayer(ownerId);
        // The credit is truncated to whole light-years.
        if (player != null) ObjectivesManager.onWarpLightyears(player, (int) odometer);
        sendState(serverTick);
    }

    /** True once, when the taken portal's animations have played and the handoff should start. */
    boolean handoffDue() {
        if (phase != Phase.PORTAL_TAKEN || handoffAt < 0 || now < handoffAt) {
            return false;
        }
        // Setting handoffAt to -1 makes this return true only once. handoffStartedAt then starts
        // the watchdog's handoff limit.
        handoffAt = -1;
        handoffStartedAt = now;
        sendEvent(WarpRidePayloads.EVENT_HANDOFF, takenWave.index(), takenWave.portal().rank(),
                takenWave.portal().typeId(), odometer);
        return true;
    }

    /**
     * A client that never gets ready (after the tutorial's longer allowance), or a handoff that
     * never ends, ends the session.
     */
    boolean watchdogExpired() {
        if (phase == Phase.AWAITING_READY) {
            int seconds = tutorialShown ? cfg.tutorialWatchdogSeconds : cfg.sessionWatchdogSeconds;
            // now counts from when the session opened, so an allowance of 30 s means 600 gameplay
            // ticks. After the ready, only a started handoff is watched.
            return now > seconds * 20L;
        }
        return handoffStartedAt >= 0 && now - handoffStartedAt > cfg.sessionWatchdogSeconds * 20L;
    }

    /** Ends the session and tells the client why. */
    void end(int reason) {
        // ENDED stops the step loop in tick. The state is sent before the end event, so the client
        // sees the final phase with drifting cleared.
        phase = Phase.ENDED;
        drifting = false;
        long serverTick = server.getTickCount();
        sendState(serverTick);
        sendEvent(WarpRidePayloads.EVENT_RIDE_ENDED, -1, reason, 0, odometer);
    }

    /** Opens the ride on the client. */
    void sendOpen() {
        // Carries the configuration the client uses to run the ride locally. The argument order
        // has to match OpenPayload's fields.
        send(new WarpRidePayloads.OpenPayload(sessionId, tutorialShown,
                cfg.minSpeed, cfg.maxSpeed, cfg.waveSpacingLy, cfg.visibleDepthLy,
                cfg.ringCount, cfg.projectionK, cfg.startEnergy,
                cfg.inputCooldownMs, cfg.jumpTransitMs,
                cfg.ringFourRadius, cfg.fifthPlaneDepth, cfg.flyPastMaxScale,
                cfg.starCount, cfg.virtualCanvasWidth, cfg.virtualCanvasHeight,
                cfg.lagBudgetTicks, cfg.laneRotationMs,
                cfg.portalHoldWaves, cfg.driftSeconds, cfg.warpAnimSeconds,
                cfg.fadeToBlackSeconds,
                cfg.steeringBase, cfg.steeringPerEnergy,
                cfg.introTicks, cfg.introLaunchTick));
    }

    private void sendState(long serverTick) {
        stateDirty = false;
        lastStateSent = now;
        send(new WarpRidePayloads.StatePayload(sessionId, odometer, energy, lane, getSpeed(),
                (int) Math.max(0L, cooldownUntil - now), drifting, now < frozenUntil,
                phase.ordinal(), serverTick));
    }

    private void sendEvent(int event, int waveIndex, int a, int b, double value) {
        send(new WarpRidePayloads.EventPayload(sessionId, event, waveIndex, a, b, value));
    }

    private void send(CustomPacketPayload payload) {
        ServerPlayer player = server.getPlayerList().getPlayer(ownerId);
        // A payload for an owner who is not online is dropped.
        if (player != null) {
            Services.PLATFORM.sendPayloadToPlayer(player, payload);
        }
    }
}
