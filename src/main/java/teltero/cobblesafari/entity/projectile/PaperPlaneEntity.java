/*
 * Sets the plane's velocity from its own heading, pitch and speed instead of letting physics do
 * it. On the first flight tick these are taken from the launch velocity. After that, a three-phase
 * state machine runs. LAUNCH eases the pitch toward a small glide pitch. GLIDE lasts 40 to 80
 * ticks and loses speed down to a floor. DIVE lasts 10 ticks, pitches steeply down and speeds up
 * to a cap, then a new glide starts. The phase fields are not saved, so a reloaded plane starts
 * again from LAUNCH using its current motion.
 */
package teltero.cobblesafari.entity.projectile;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A launched paper plane: after the launch it alternates shallow glides with
 * short steep dives until it sticks to something.
 */
public class PaperPlaneEntity extends StickyProjectileEntity {
    /** Launch speed in blocks/tick. */
    public static final float LAUNCH_SPEED = 0.5f;

    /** Shallow glide pitch range in degrees (positive = nose down). */
    private static final float GLIDE_PITCH_MIN = 1.0f;
    private static final float GLIDE_PITCH_MAX = 3.0f;
    private static final int GLIDE_TICKS_MIN = 40;
    private static final int GLIDE_TICKS_MAX = 80;
    /** The dive is short at a steep angle, then it re-glides. */
    private static final float DIVE_PITCH = 70.0f;
    private static final int DIVE_TICKS = 10;

    private static final float LAUNCH_PITCH_STEP = 10.0f;
    private static final float GLIDE_PITCH_STEP = 15.0f;
    private static final float DIVE_PITCH_STEP = 20.0f;

    /**
     * At 0.97 per tick, a launch speed of 0.5 reaches the 0.175 floor after about 35 glide ticks.
     */
    private static final double GLIDE_SPEED_DECAY = 0.97;
    /**
     * 0.5 × 0.35 = 0.175 blocks per tick.
     */
    private static final double GLIDE_SPEED_FLOOR = LAUNCH_SPEED * 0.35;
    private static final double DIVE_ACCELERATION = 0.03;
    /**
     * 0.5 × 1.1 = 0.55 blocks per tick.
     */
    private static final double DIVE_SPEED_CAP = LAUNCH_SPEED * 1.1;

    /** Stays stuck for 60 s before it is removed. */
    private static final int STUCK_LIFETIME_TICKS = 20 * 60;

    private enum Phase {
        LAUNCH,
        GLIDE,
        DIVE
    }

    private Phase phase; // null until the first flight tick
    private float heading;
    private float pitch;
    /**
     * The pitch the current launch or glide eases toward; it is rolled again at each new glide.
     */
    private float glidePitch;
    /**
     * Counts down during GLIDE and DIVE only; LAUNCH ends when the pitch arrives, not on a timer.
     */
    private int phaseTicks;
    /**
     * Never lower than the glide floor, because startFromMotion and GLIDE both clamp it.
     */
    private double speed;

    public PaperPlaneEntity(EntityType<? extends PaperPlaneEntity> entityType, Level level) {
        super(entityType, level);
    }

    public PaperPlaneEntity(Level level, LivingEntity shooter) {
        this(ModEntities.PAPER_PLANE, level);
        initFromShooter(shooter);
    }

    @Override
    protected Vec3 nextFlightMotion(Vec3 current) {
        if (phase == null) {
            // First flight tick: the exact launch direction is on the entity already.
            startFromMotion(current);
        }
        switch (phase) {
            case LAUNCH -> {
                pitch = approach(pitch, glidePitch, LAUNCH_PITCH_STEP);
                // Exact equality is reliable because approach returns the target itself once it is
                // within one step.
                if (pitch == glidePitch) {
                    startGlide();
                }
            }
            case GLIDE -> {
                pitch = approach(pitch, glidePitch, GLIDE_PITCH_STEP);
                speed = Math.max(GLIDE_SPEED_FLOOR, speed * GLIDE_SPEED_DECAY);
                // The count is decremented before the test, so a 40-tick glide ends on its 40th
                // tick.
                if (--phaseTicks <= 0) {
                    phase = Phase.DIVE;
                    phaseTicks = DIVE_TICKS;
                }
            }
            case DIVE -> {
                pitch = approach(pitch, DIVE_PITCH, DIVE_PITCH_STEP);
                speed = Math.min(DIVE_SPEED_CAP, speed + DIVE_ACCELERATION);
                if (--phaseTicks <= 0) {
                    startGlide();
                }
            }
        }
        // Positive pitch points downward, so a 70° dive heads steeply toward the ground.
        return Vec3.directionFromRotation(pitch, heading).scale(speed);
    }

    private void startFromMotion(Vec3 current) {
        // A slow launch is raised to the glide floor, so the plane never starts slower than it can
        // glide.
        speed = Math.max(GLIDE_SPEED_FLOOR, current.length());
        // Uses the same yaw convention as the base class's faceMotion: motion (0, 0, 1) gives 0°,
        // and (−1, 0, 0) gives 90°.
        heading = (float) (Mth.atan2(-current.x, current.z) * Mth.RAD_TO_DEG);
        // Pitch is positive when the launch points downward.
        pitch = (float) (Mth.atan2(-current.y, current.horizontalDistance()) * Mth.RAD_TO_DEG);
        glidePitch = rollGlidePitch();
        phase = Phase.LAUNCH;
    }

    private void startGlide() {
        phase = Phase.GLIDE;
        glidePitch = rollGlidePitch();
        // Both bounds are inclusive, giving 40 to 80 ticks.
        phaseTicks = Mth.nextInt(random, GLIDE_TICKS_MIN, GLIDE_TICKS_MAX);
    }

    private float rollGlidePitch() {
        return Mth.nextFloat(random, GLIDE_PITCH_MIN, GLIDE_PITCH_MAX);
    }

    /**
     * Moves by at most maxStep toward the target and lands on it exactly when close enough:
     * approach(30, 2, 10) gives 20, while approach(5, 2, 10) gives 2.
     */
    private static float approach(float current, float target, float maxStep) {
        if (Math.abs(target - current) <= maxStep) {
            return target;
        }
        return current + Math.copySign(maxStep, target - current);
    }

    @Override
    protected int stuckLifetimeTicks() {
        return STUCK_LIFETIME_TICKS;
    }
}
