/*
 * Draws an animated warp-tunnel backdrop. Stars and rocks fly toward the viewer along a depth
 * axis, nebula glows drift, and cloud bands sweep outward from the screen centre. init must run
 * first to fill the star, rock and cloud pools from a WarpRideClientState. After that, advance
 * moves every element by the state's decor speed and recycles anything that passes the viewer, so
 * the pools never grow. renderBackdrop, renderStars and renderRocks only read these pools and the
 * accumulated time; the sky and glows are drawn as rings of quads through fan.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.Arrays;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.util.RandomSource;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public final class WarpRideBackground {
    private static final int STAR_COLOR = 0xDBD2F4;
    private static final int SKY_CENTER = 0x314457;
    private static final int SKY_MID = 0x121C33;
    private static final int SKY_EDGE = 0x04070F;
    /**
     * Fraction of the reach at which the sky gradient switches from the centre-to-mid ring to the
     * mid-to-edge ring; it is further multiplied by the speed zoom.
     */
    private static final float SKY_MID_AT = 0.35F;
    private static final int FAN_SEGMENTS = 64;

    /**
     * The four nebula arrays are read in parallel by index over NEBULA_COLORS.length, so they must
     * keep the same length; anchors are fractions of screen width and height.
     */
    private static final int[] NEBULA_COLORS = { 0x1DC0CF, 0x2F8F6A, 0x3A2A7A };
    private static final float[] NEBULA_ALPHA = { 0.22F, 0.18F, 0.20F };
    private static final double[][] NEBULA_ANCHOR = { { 0.24, 0.30 }, { 0.78, 0.70 }, { 0.70, 0.22 } };
    private static final double[] NEBULA_SIZE = { 0.42, 0.36, 0.30 };
    /**
     * Seconds per full drift cycle, because time accumulates deltaSeconds.
     */
    private static final double NEBULA_DRIFT_PERIOD = 40.0;

    /**
     * Indexed together: one random pick sets both a band's colour and its alpha.
     */
    private static final int[] CLOUD_COLORS = { 0x022B53, 0x123162 };
    private static final float[] CLOUD_ALPHA = { 0.35F, 0.30F };
    private static final int CLOUD_COUNT = 4;
    /**
     * Depth a band covers as progress goes from 0 to 1; at a decor speed of 80 per second, a band
     * crosses in 2 seconds.
     */
    private static final double CLOUD_TRAVEL_LY = 160.0;

    /**
     * Elements are recycled only once slightly behind the viewer; stars between this depth and 0
     * are kept but not drawn.
     */
    private static final double RECYCLE_DEPTH = -8.0;

    private static final double ROCK_EDGE_OFFSET = 200.0;
    private static final double ROCK_SPEED_FACTOR = 0.5;

    private static final int PROP_COUNT = 3;
    /**
     * Slots run from -4 to 4, so rocks sit within 30 degrees of either side row.
     */
    private static final double ROCK_ANGLE_STEP = 7.5;
    private static final int ROCK_SLOT_SPAN = 4;
    /**
     * Rock size is divided by this to get the model scale: a size of 128 gives 128 / 32 * 16 *
     * 1.25 = 80.
     */
    private static final float ROCK_MODEL_PX = 32.0F;

    /**
     * Shared by stars and rocks; only rocks use orientation and only stars use brightness.
     */
    private static final class Particle {
        double angleDeg;
        double radiusFactor;
        double depth;
        float brightness;
        int size;
        final Quaternionf orientation = new Quaternionf();
    }

    /**
     * progress in [0, 1) drives a band's distance from centre, its length and its fade.
     */
    private static final class CloudBand {
        double angle;
        double progress;
        double tilt;
        int color;
        float alpha;
    }

    private final RandomSource random = RandomSource.create();
    private Particle[] stars = new Particle[0];
    private final Particle[] props = new Particle[PROP_COUNT];
    private final CloudBand[] clouds = new CloudBand[CLOUD_COUNT];
    private double spawnDepth = 64.0;
    /**
     * Seconds accumulated by advance; it drives only the nebula drift.
     */
    private double time;

    public void init(WarpRideClientState state) {
        this.spawnDepth = state.visibleDepthLy;
        // A negative star count yields an empty pool instead of an exception.
        this.stars = new Particle[Math.max(0, state.starCount)];
        for (int i = 0; i < stars.length; i++) {
            // Random starting depths spread stars through the whole volume, so the field starts
            // full rather than arriving as one wave.
            stars[i] = newStar(random.nextDouble() * spawnDepth);
        }
        for (int i = 0; i < props.length; i++) {
            props[i] = newProp(random.nextDouble() * spawnDepth);
        }
        for (int i = 0; i < clouds.length; i++) {
            clouds[i] = new CloudBand();
            // Staggers bands by quarters: band 2 starts with progress between 0.5 and 0.75.
            resetCloud(clouds[i], (i + random.nextDouble()) / clouds.length);
        }
    }

    private void resetCloud(CloudBand band, double progress) {
        band.angle = random.nextDouble() * Math.PI * 2.0;
        band.progress = progress;
        // Tilt lies in [-0.3, 0.3) radians and is added to the band's stretch angle.
        band.tilt = (random.nextDouble() - 0.5) * 0.6;
        int pick = random.nextInt(CLOUD_COLORS.length);
        band.color = CLOUD_COLORS[pick];
        band.alpha = CLOUD_ALPHA[pick];
    }

    private Particle newStar(double depth) {
        Particle p = new Particle();
        p.angleDeg = random.nextDouble() * 360.0;
        // The factor ranges from 0.15 to 1.4 of half the screen diagonal, so some stars start
        // beyond the corners.
        p.radiusFactor = 0.15 + random.nextDouble() * 1.25;
        p.depth = depth;
        p.brightness = 0.35F + random.nextFloat() * 0.65F;
        p.size = 2 + random.nextInt(3);
        return p;
    }

    private Particle newProp(double depth) {
        Particle p = new Particle();
        // Side rows at 0°/180°, spread over a few angle steps either way.
        double base = random.nextBoolean() ? 0.0 : 180.0;
        int slot = random.nextInt(ROCK_SLOT_SPAN * 2 + 1) - ROCK_SLOT_SPAN;
        p.angleDeg = base + slot * ROCK_ANGLE_STEP;
        p.radiusFactor = 0.9 + random.nextDouble() * 0.35;
        p.depth = depth;
        // Size is 128 to 256 inclusive.
        p.size = 128 + random.nextInt(129);
        randomOrientation(p.orientation);
        return p;
    }

    /**
     * Builds a unit quaternion from three uniform samples; since a² + b² = 1 the result is always
     * normalised, giving a uniformly distributed rotation.
     */
    private void randomOrientation(Quaternionf out) {
        double u1 = random.nextDouble();
        double u2 = random.nextDouble() * 2.0 * Math.PI;
        double u3 = random.nextDouble() * 2.0 * Math.PI;
        double a = Math.sqrt(1.0 - u1);
        double b = Math.sqrt(u1);
        out.set((float) (a * Math.sin(u2)), (float) (a * Math.cos(u2)),
                (float) (b * Math.sin(u3)), (float) (b * Math.cos(u3)));
    }

    public void advance(WarpRideClientState state, double deltaSeconds) {
        this.time += deltaSeconds;
        // Computed once so that stars, rocks and clouds all advance from the same distance.
        double travelled = state.decorSpeed() * deltaSeconds;
        for (Particle p : stars) {
            p.depth -= travelled;
            if (p.depth < RECYCLE_DEPTH) {
                // Copies fields from a fresh star into the existing object, so array entries keep
                // their identity.
                Particle fresh = newStar(spawnDepth);
                p.angleDeg = fresh.angleDeg;
                p.radiusFactor = fresh.radiusFactor;
                p.depth = fresh.depth;
                p.brightness = fresh.brightness;
                p.size = fresh.size;
            }
        }
        for (Particle p : props) {
            // Rocks move at half speed, which gives them parallax against the stars.
            p.depth -= travelled * ROCK_SPEED_FACTOR;
            if (p.depth < RECYCLE_DEPTH) {
                Particle fresh = newProp(spawnDepth);
                p.angleDeg = fresh.angleDeg;
                p.radiusFactor = fresh.radiusFactor;
                p.depth = fresh.depth;
                p.size = fresh.size;
                p.orientation.set(fresh.orientation);
            }
        }
        for (CloudBand band : clouds) {
            band.progress += travelled / CLOUD_TRAVEL_LY;
            if (band.progress >= 1.0) {
                // Carries the overshoot over, so a progress of 1.07 restarts at 0.07 and band
                // spacing is kept.
                resetCloud(band, band.progress - 1.0);
            }
        }
    }

    public void renderBackdrop(GuiGraphics graphics, int physicalWidth, int physicalHeight, WarpRideClientState state) {
        MultiBufferSource.BufferSource buffers = graphics.bufferSource();
        Matrix4f m = graphics.pose().last().pose();
        float cx = physicalWidth / 2.0F;
        float cy = physicalHeight / 2.0F;

        // Zoom rises from 1.0 at minSpeed to 1.15 at maxSpeed and can go higher above it; Math.max
        // avoids division by zero when the speeds are equal.
        float zoom = 1.0F + (float) ((state.speed - state.minSpeed)
                / Math.max(1.0, state.maxSpeed - state.minSpeed)) * 0.15F;
        // Just past the corners: for 1920x1080 the half diagonal is about 1101.4, so reach is
        // about 1156.5.
        float reach = (float) (0.5 * Math.hypot(physicalWidth, physicalHeight)) * 1.05F;

        VertexConsumer sky = buffers.getBuffer(WarpRideRenderTypes.TRANSLUCENT);
        float midRadius = reach * SKY_MID_AT * zoom;
        // An inner disc runs from centre to mid colour, and an outer ring runs out to 1.6 times
        // reach so the edge colour covers every corner.
        fan(sky, m, cx, cy, 0.0F, midRadius, 1.0F, SKY_CENTER, 1.0F, SKY_MID, 1.0F);
        fan(sky, m, cx, cy, midRadius, reach * 1.6F, 1.0F, SKY_MID, 1.0F, SKY_EDGE, 1.0F);

        VertexConsumer glow = buffers.getBuffer(WarpRideRenderTypes.ADDITIVE);
        double span = Math.max(physicalWidth, physicalHeight);
        for (int i = 0; i < NEBULA_COLORS.length; i++) {
            // Offsetting each nebula by 2.1 radians keeps the three drifting out of step.
            double phase = time / NEBULA_DRIFT_PERIOD * Math.PI * 2.0 + i * 2.1;
            float nx = (float) (physicalWidth * (NEBULA_ANCHOR[i][0] + 0.06 * Math.sin(phase)));
            float ny = (float) (physicalHeight * (NEBULA_ANCHOR[i][1] + 0.05 * Math.cos(phase * 0.8)));
            float radius = (float) (span * NEBULA_SIZE[i] * (1.0 + 0.08 * Math.sin(phase * 1.3)));
            fan(glow, m, nx, ny, 0.0F, radius, 1.0F,
                    NEBULA_COLORS[i], NEBULA_ALPHA[i], NEBULA_COLORS[i], 0.0F);
        }

        VertexConsumer veil = buffers.getBuffer(WarpRideRenderTypes.TRANSLUCENT);
        for (CloudBand band : clouds) {
            double p = band.progress;
            // Squaring progress makes bands accelerate outward: at p = 0.5, distance is 0.325 of
            // reach.
            float distance = (float) (p * p * reach * 1.3);
            float bx = cx + (float) Math.cos(band.angle) * distance;
            float by = cy + (float) Math.sin(band.angle) * distance;
            float length = (float) (reach * (0.25 + 0.90 * p));
            // The alpha is 0 at p = 0 and p = 1 and peaks at p = 0.5, so bands fade in and out
            // without popping.
            float alpha = (float) (band.alpha * Math.sin(Math.PI * p));
            // Rotating by 90 degrees plus tilt lays the flattened ellipse across its outward
            // direction, like a streak.
            float stretch = (float) (band.angle + Math.PI / 2.0 + band.tilt);
            fan(veil, m, bx, by, 0.0F, length, 0.18F,
                    band.color, alpha, band.color, 0.0F, stretch);
        }
        // Flushes the batched sky, glow and cloud geometry so it lies beneath whatever is drawn
        // next.
        graphics.flush();
    }

    private static void fan(VertexConsumer vc, Matrix4f m, float cx, float cy,
            float r0, float r1, float squash,
            int innerColor, float innerAlpha, int outerColor, float outerAlpha) {
        fan(vc, m, cx, cy, r0, r1, squash, innerColor, innerAlpha, outerColor, outerAlpha, 0F);
    }

    /**
     * Emits FAN_SEGMENTS quads forming a ring from r0 to r1, or a disc when r0 is 0. Colour and
     * alpha fade from the inner values to the outer ones, and squash and rotation turn the ring
     * into a rotated ellipse.
     */
    private static void fan(VertexConsumer vc, Matrix4f m, float cx, float cy,
            float r0, float r1, float squash,
            int innerColor, float innerAlpha, int outerColor, float outerAlpha, float rotation) {
        double cosR = Math.cos(rotation);
        double sinR = Math.sin(rotation);
        for (int i = 0; i < FAN_SEGMENTS; i++) {
            double a0 = (Math.PI * 2.0) * i / FAN_SEGMENTS;
            double a1 = (Math.PI * 2.0) * (i + 1) / FAN_SEGMENTS;
            float[] i0 = point(cx, cy, r0, squash, a0, cosR, sinR);
            float[] i1 = point(cx, cy, r0, squash, a1, cosR, sinR);
            float[] o1 = point(cx, cy, r1, squash, a1, cosR, sinR);
            float[] o0 = point(cx, cy, r1, squash, a0, cosR, sinR);
            WarpRideRenderTypes.vertex(vc, m, i0[0], i0[1], 0.0F, innerColor, innerAlpha);
            WarpRideRenderTypes.vertex(vc, m, i1[0], i1[1], 0.0F, innerColor, innerAlpha);
            WarpRideRenderTypes.vertex(vc, m, o1[0], o1[1], 0.0F, outerColor, outerAlpha);
            WarpRideRenderTypes.vertex(vc, m, o0[0], o0[1], 0.0F, outerColor, outerAlpha);
        }
    }

    /**
     * Squashes y before rotating, so the ellipse's short axis follows the rotation angle.
     */
    private static float[] point(float cx, float cy, float radius, float squash,
            double angle, double cosR, double sinR) {
        double x = Math.cos(angle) * radius;
        double y = Math.sin(angle) * radius * squash;
        return new float[] {
                (float) (cx + x * cosR - y * sinR),
                (float) (cy + x * sinR + y * cosR)
        };
    }

    public void renderStars(GuiGraphics graphics, WarpRideClientState state,
            int pw, int ph, float worldAlpha) {
        if (worldAlpha <= 0.01F) {
            return;
        }
        // Speed is normalised to the min/max range and clamped to [0, 1.5].
        double speedFactor = Math.max(0.0, Math.min(1.5,
                (state.decorSpeed() - state.minSpeed) / Math.max(1.0, state.maxSpeed - state.minSpeed)));
        int cx = pw / 2;
        int cy = ph / 2;
        double ref = 0.5 * Math.hypot(pw, ph);
        // Pixel sizes are authored for a 1080-pixel height and scale with the actual height.
        double unit = ph / 1080.0;
        for (Particle p : stars) {
            renderStar(graphics, state, p, cx, cy, ref, unit, speedFactor, worldAlpha);
        }
    }

    private void renderStar(GuiGraphics graphics, WarpRideClientState state, Particle p,
            int cx, int cy, double refRadius, double unitScale, double speedFactor, float worldAlpha) {
        if (p.depth < 0.0) {
            return;
        }
        double scale = WarpRideRenderer.depthScale(state, p.depth);
        double radius = refRadius * p.radiusFactor * scale;
        double alpha = Math.min(1.0, scale * 2.5) * p.brightness * worldAlpha;
        if (alpha <= 0.02) {
            return;
        }
        int size = Math.max(1, (int) Math.round(p.size * unitScale * scale));
        // Streak length grows with speed and nearness: at speedFactor 1 and scale 1, the streak is
        // 15 times its thickness.
        int length = Math.max(size, (int) Math.round(size * (1.0 + speedFactor * 14.0 * scale)));
        int argb = packAlpha(STAR_COLOR, alpha);

        graphics.pose().pushPose();
        graphics.pose().translate(cx, cy, 0.0F);
        // Drawing in a frame rotated to the star's angle lets a horizontal bar, ending at radius
        // and extending inward by length, form a radial streak.
        graphics.pose().mulPose(Axis.ZP.rotationDegrees((float) p.angleDeg));
        graphics.fill((int) Math.round(radius - length), -size / 2,
                (int) Math.round(radius), -size / 2 + size, argb);
        graphics.pose().popPose();
    }

    public void renderRocks(GuiGraphics graphics, WarpRideClientState state, double minDepth) {
        // Nothing can be visible when the nearest allowed depth is beyond the visible range.
        if (minDepth >= state.visibleDepthLy) {
            return;
        }
        MultiBufferSource.BufferSource buffers = WarpRideRenderer.beginScene(graphics);
        PoseStack pose = new PoseStack();
        // Sorts a copy from far to near so translucent rocks draw back to front without reordering
        // the props pool.
        Particle[] order = props.clone();
        Arrays.sort(order, (a, b) -> Double.compare(b.depth, a.depth));
        for (Particle p : order) {
            if (p.depth >= minDepth) {
                renderRock(pose, buffers, state, p);
            }
        }
        // Restores the shared glint alpha after per-rock values.
        UltraWarpDiveModels.setGlintAlpha(1.0F);
        WarpRideRenderer.endScene(buffers);
    }

    private void renderRock(PoseStack pose, MultiBufferSource.BufferSource buffers,
            WarpRideClientState state, Particle p) {
        if (p.depth < state.fifthPlaneDepth) {
            return; // Stones stop just before reaching the fifth plane.
        }
        double scale = WarpRideRenderer.depthScale(state, p.depth);
        float alpha = (float) (WarpRideRenderer.opacity(state, p.depth) * 0.85);
        if (alpha <= 0.02F) {
            return;
        }
        // Rocks orbit outside ring four, at 0.9 to 1.25 times that radius plus the offset.
        double radius = (state.ringFourRadius + ROCK_EDGE_OFFSET) * p.radiusFactor;
        double angle = Math.toRadians(p.angleDeg);
        float blockPx = p.size / ROCK_MODEL_PX * 16.0F * 1.25F;

        pose.pushPose();
        pose.translate((float) (Math.cos(angle) * radius), (float) (-Math.sin(angle) * radius),
                WarpRideScene3D.zFor(scale));
        pose.mulPose(p.orientation);
        pose.scale(blockPx, blockPx, blockPx);
        // Shifts the unit-cube model so it is centred on the origin, so rotation and scaling act
        // about its middle.
        pose.translate(-0.5F, -0.5F, -0.5F);
        UltraWarpDiveModels.putModel(pose.last(), WarpRideRenderer.translucentBuffer(buffers),
                WarpRideRenderer.rocksModel(), alpha);
        // The glint alpha is shared state, so each rock's glint batch is ended immediately, before
        // the next rock overwrites the alpha.
        UltraWarpDiveModels.setGlintAlpha(alpha);
        UltraWarpDiveModels.putModel(pose.last(), buffers.getBuffer(UltraWarpDiveModels.rockGlint()),
                WarpRideRenderer.rocksModel(), 1.0F);
        buffers.endBatch(UltraWarpDiveModels.rockGlint());
        pose.popPose();
    }

    /**
     * Clamps alpha to [0, 1], scales it to 0..255 and places it in the top byte over the RGB.
     */
    private static int packAlpha(int rgb, double alpha) {
        int a = (int) Math.round(Math.max(0.0, Math.min(1.0, alpha)) * 255.0);
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
