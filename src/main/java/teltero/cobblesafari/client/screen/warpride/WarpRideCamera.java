/*
 * Computes camera transforms for the warp ride: a scripted intro fly-in keyed by frame number, and
 * a ride-phase dolly and roll shake. onPositive and onNegative set a dolly target, and onNegative
 * also starts a roll. advance eases the dolly toward the target while the target decays to zero,
 * and rideView and apply2D read the dolly and roll for 3D and 2D drawing. introView is static,
 * shares no state with the instance, and returns null once the intro has ended.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class WarpRideCamera {
    public static final double PHASE_1_END = 70.0;
    public static final double PHASE_2_END = 85.0;
    public static final double PHASE_3_END = 187.0;
    public static final double INTRO_END = 197.0;

    // Scale from the intro's authored units to scene units.
    private static final float INTRO_PX_PER_UNIT = 0.61680f;

    /**
     * Scales an intro key point into scene units and negates forward, so forward points along -z.
     */
    private static Vector3f key(float x, float y, float forward) {
        return new Vector3f(
                x * INTRO_PX_PER_UNIT,
                y * INTRO_PX_PER_UNIT,
                -forward * INTRO_PX_PER_UNIT);
    }

    private static final Vector3f KEY0_EYE = key(409.2F, 104.5F, 747.5F);
    private static final Vector3f KEY1_EYE = key(409.2F, 104.5F, 231.3F);
    private static final Vector3f KEY2_EYE = key(0.0F, 249.4F, -4007.1F);
    private static final Vector3f KEY2_TARGET = key(0.0F, 97.7F, 558.1F);

    private static final Vector3f RIDER_TARGET = new Vector3f(0.0F, 0.0F, 0.0F);

    /**
     * In apply2D, the bonus dolly gives 771 / 616.8, a 1.25 zoom in, while the hit dolly gives 771
     * / 894.36, about 0.86, a zoom out.
     */
    private static final double BONUS_DOLLY = -154.2000025510788;
    private static final double HIT_DOLLY = 123.36000204086304;
    private static final double DOLLY_APPROACH_PER_FRAME = 0.15;
    private static final double DOLLY_DECAY_PER_FRAME = 0.95;
    private static final double ROLL_DEGREES = 6.0;
    private static final long ROLL_NANOS = 333_000_000L;
    /**
     * A period of 0.1333 seconds gives about 2.5 swings within the 0.333-second roll.
     */
    private static final double ROLL_PERIOD_SECONDS = 0.13333333333333333;

    private double dolly;
    private double dollyTarget;
    /**
     * Zero means no roll has started yet.
     */
    private long rollStartNanos;

    public void onPositive() {
        this.dollyTarget = BONUS_DOLLY;
    }

    public void onNegative() {
        this.dollyTarget = HIT_DOLLY;
        this.rollStartNanos = System.nanoTime();
    }

    public void advance(double deltaSeconds) {
        // Converts to 30 fps frames so easing is frame-rate independent: at 60 fps, 0.5 frames
        // closes 1 - 0.85^0.5, about 7.8 percent, of the gap.
        double frames = deltaSeconds * 30.0;
        this.dolly += (this.dollyTarget - this.dolly) * (1.0 - Math.pow(1.0 - DOLLY_APPROACH_PER_FRAME, frames));
        // The target decays 5 percent per frame, so after each event the dolly drifts back to 0.
        this.dollyTarget *= Math.pow(DOLLY_DECAY_PER_FRAME, frames);
    }

    public double rollDegrees(long now) {
        if (this.rollStartNanos == 0L) {
            return 0.0;
        }
        long elapsed = now - this.rollStartNanos;
        if (elapsed >= ROLL_NANOS) {
            return 0.0;
        }
        double t = elapsed / 1_000_000_000.0;
        // A linear envelope from 1 to 0 damps the sine so the shake dies out.
        double envelope = 1.0 - elapsed / (double) ROLL_NANOS;
        return ROLL_DEGREES * envelope * Math.sin(2.0 * Math.PI * t / ROLL_PERIOD_SECONDS);
    }

    /**
     * Ride-phase view matrix: the shake roll plus the rider dolly along the camera axis.
     */
    public Matrix4f rideView(long now) {
        return new Matrix4f()
                .rotateZ((float) Math.toRadians(rollDegrees(now)))
                .translate(0.0F, 0.0F, (float) -this.dolly);
    }

    /**
     * Lock-on 2D transform: dolly + shake roll about the screen centre.
     */
    public void apply2D(PoseStack pose, long now) {
        // Math.max keeps the divisor positive if the dolly reaches -770 or below.
        double scale = 771.0 / Math.max(1.0, 771.0 + this.dolly);
        // Scaling and rolling happen about the centre of a 1920x1080 layout.
        pose.translate(960.0F, 540.0F, 0.0F);
        pose.mulPose(Axis.ZP.rotationDegrees((float) -rollDegrees(now)));
        pose.scale((float) scale, (float) scale, 1.0F);
        pose.translate(-960.0F, -540.0F, 0.0F);
    }

    public static Matrix4f introView(double frame, Vector3f riderCenter) {
        if (frame >= INTRO_END) {
            return null;
        }
        Vector3f eye = new Vector3f();
        Vector3f target = new Vector3f();
        if (frame < PHASE_1_END) {
            // Negative frames clamp to the first key.
            double u = Math.max(0.0, frame) / PHASE_1_END;
            KEY0_EYE.lerp(KEY1_EYE, (float) u, eye);
            target.set(RIDER_TARGET);
        } else if (frame < PHASE_2_END) {
            eye.set(KEY1_EYE);
            target.set(RIDER_TARGET);
        } else if (frame < PHASE_3_END) {
            // Dividing by 101 rather than the phase's 102 frames makes t reach 1 one frame early;
            // Math.min holds it there.
            double t = Math.min(1.0, (frame - PHASE_2_END) / 101.0);
            orbit(KEY1_EYE, KEY2_EYE, t, eye);
            orbit(RIDER_TARGET, KEY2_TARGET, t, target);
        } else {
            double u = (frame - PHASE_3_END) / (INTRO_END - PHASE_3_END);
            // Blend towards an eye at the scene origin, aimed at the rider's x/z at eye level.
            Vector3f chaseEye = new Vector3f(riderCenter).negate();
            Vector3f chaseTarget = new Vector3f(0.0F, -riderCenter.y, 0.0F);
            KEY2_EYE.lerp(chaseEye, (float) u, eye);
            KEY2_TARGET.lerp(chaseTarget, (float) u, target);
        }
        // All keys are relative to the rider, so adding riderCenter makes the camera follow it.
        eye.add(riderCenter);
        target.add(riderCenter);
        return new Matrix4f().lookAt(eye, target, new Vector3f(0.0F, 1.0F, 0.0F));
    }

    /**
     * Interpolates in cylindrical coordinates around the y axis, so the eye swings around instead
     * of cutting straight across.
     */
    private static void orbit(Vector3f from, Vector3f to, double t, Vector3f out) {
        double r1 = Math.hypot(from.x, from.z);
        double r2 = Math.hypot(to.x, to.z);
        double a2 = Math.atan2(to.x, to.z);
        // The angle of a point near the axis is undefined, so it borrows the other point's angle.
        double a1 = r1 < 0.001 ? a2 : Math.atan2(from.x, from.z);
        if (r2 < 0.001) {
            a2 = a1;
        }
        double delta = a2 - a1;
        // Wraps delta into [-π, π] so the orbit takes the shorter way round.
        while (delta > Math.PI) {
            delta -= Math.PI * 2;
        }
        while (delta < -Math.PI) {
            delta += Math.PI * 2;
        }

        // Exponential eases are normalised to run exactly from 0 to 1; the angle settles faster
        // than the radius, while y moves linearly.
        double angleEase = (1.0 - Math.exp(-5.0 * t)) / (1.0 - Math.exp(-5.0));
        double radiusEase = (1.0 - Math.exp(-4.0 * t)) / (1.0 - Math.exp(-4.0));
        double angle = a1 + delta * angleEase;
        double radius = r1 + (r2 - r1) * radiusEase;
        out.set((float) (Math.sin(angle) * radius),
                (float) (from.y + (to.y - from.y) * t),
                (float) (Math.cos(angle) * radius));
    }
}
