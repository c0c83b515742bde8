package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import teltero.cobblesafari.client.UltraLootClientTicker;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * The particle trail behind the rider while the full recon set is worn: three
 * emitters (a centre one and two side ones), each spawning a spark and a smoke
 * puff every 0.05 s, drawn in 3D space like the rest of the canvas.
 *
 * <p>Particles live in wall-clock time with a 0.8 s lifetime and fade with
 * their age and the scene's depth opacity. They are dropped once they age out
 * or fall behind the fifth plane.
 */
public final class WarpRideReconTrail {
    /** 0.8 s particle lifetime. */
    private static final long LIFE_NANOS = 800_000_000L;
    /** Spawn interval for every emitter. */
    private static final double EMIT_INTERVAL_SECONDS = 0.05;
    /** The oldest particle is dropped once this many are alive. */
    private static final int MAX_PARTICLES = 512;
    /** Frames used from the particle sprite sheets. */
    private static final int SPRITE_FRAMES = 8;
    /** Quad sizes in blocks. */
    private static final float SPARK_SIZE_BLOCKS = 0.1F;
    private static final float SMOKE_SIZE_BLOCKS = 0.2F;
    /** Spread of the random drift (model px per second). */
    private static final double SCATTER_PX = 20.0;
    /** The smoke's upward drift (model px per second). */
    private static final double SMOKE_RISE_PX = 15.0;

    /**
     * Positions are model px at spawn and velocities are model px per second. trackPos is the
     * odometer at spawn, so trackPos minus the current odometer becomes more negative as the ride
     * moves on. born is a System.nanoTime stamp.
     */
    private record Particle(
            double x, double y,
            double vx, double vy,
            double trackPos, long born,
            boolean spark, float[] tint) {

    }

    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();
    /**
     * Seconds elapsed but not yet turned into emissions. The remainder carries across frames, so
     * the rate stays at one round per 0.05 s whatever the frame rate.
     */
    private double emitDebt;

    public void clear() {
        particles.clear();
        emitDebt = 0.0;
    }

    public void advance(WarpRideClientState state, WarpRideRiderProxy rider, double deltaSeconds) {
        long now = System.nanoTime();
        // Culling runs before the emitting check, so existing particles still age out and get
        // dropped after emission stops.
        particles.removeIf(p -> now - p.born() > LIFE_NANOS
                || p.trackPos() - state.decorOdometer() < state.fifthPlaneDepth);
        // Emits only in phases 1 and 2.
        boolean emitting = rider != null
                && (state.phase == 1
                || state.phase == 2)
                && ReconArmorLogic.isFullSet(rider);
        // Dropping the debt here means a resumed trail does not burst out a backlog of rounds.
        if (!emitting) {
            emitDebt = 0.0;
            return;
        }
        emitDebt += deltaSeconds;
        // Example: a 0.12 s frame adds 0.12, runs two rounds and carries 0.02 into the next frame.
        // Every round in one frame shares the same birth stamp.
        while (emitDebt >= EMIT_INTERVAL_SECONDS) {
            emitDebt -= EMIT_INTERVAL_SECONDS;
            emitAll(state, now);
        }
    }

    private void emitAll(WarpRideClientState state, long now) {
        // 128 model px per block, the same factor render uses for quad sizes.
        double px = 128.0;
        double radius = WarpRideRenderer.riderRadius(state);
        double bank = Math.toRadians(state.bankDegrees());
        double cos = Math.cos(bank);
        double sin = Math.sin(bank);
        // Emitter offsets in blocks (centre, then both sides), rotated by the bank.
        double[][] emitters = {
                {0.0, 0.4 * px},
                {1.2 * px, 0.5 * px},
                {-1.2 * px, 0.5 * px},
        };
        for (int i = 0; i < emitters.length; i++) {
            // Standard 2D rotation of the offset by the bank angle, before the shift down by the
            // rider radius.
            double ox = emitters[i][0] * cos - emitters[i][1] * sin;
            double oy = emitters[i][0] * sin + emitters[i][1] * cos;
            // The centre emitter stays white, both sides take the wing tint.
            float[] tint = i == 0 ? null : UltraLootClientTicker.WING_TRAIL_RGB;
            // Each emitter spawns a spark and a smoke puff at the same point, so one round adds
            // six particles.
            spawn(ox, oy - radius, state.decorOdometer(), now, true, tint);
            spawn(ox, oy - radius, state.decorOdometer(), now, false, tint);
        }
    }

    private void spawn(double x, double y, double trackPos, long now, boolean spark, float[] tint) {
        // Particles are appended, so index 0 is always the oldest.
        if (particles.size() >= MAX_PARTICLES) {
            particles.remove(0);
        }
        // The drift on each axis lies in [-20, 20) px/s. Smoke adds 15, so its vertical drift lies
        // in [-5, 35).
        double vx = (random.nextDouble() * 2.0 - 1.0) * SCATTER_PX;
        double vy = (random.nextDouble() * 2.0 - 1.0) * SCATTER_PX
                + (spark ? 0.0 : SMOKE_RISE_PX);
        particles.add(new Particle(x, y, vx, vy, trackPos, now, spark, tint));
    }

    public void render(PoseStack pose, MultiBufferSource buffers, WarpRideClientState state) {
        if (particles.isEmpty()) {
            return;
        }
        TextureAtlas atlas = (TextureAtlas) Minecraft.getInstance().getTextureManager()
                .getTexture(TextureAtlas.LOCATION_PARTICLES);
        VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(TextureAtlas.LOCATION_PARTICLES));
        long now = System.nanoTime();
        // Drawn newest first.
        Iterator<Particle> it = particles.reversed().iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            // The fraction of the lifetime used. It can pass 1 before the next advance culls the
            // particle; alpha then goes negative and the threshold below skips it.
            double age = (double) (now - p.born()) / LIFE_NANOS;
            double depth = p.trackPos() - state.decorOdometer();
            // Fades with age and the scene's depth opacity.
            float alpha = (float) ((1.0 - age)
                    * WarpRideRenderer.opacity(state, Math.min(0.0, depth)));
            if (alpha <= 0.01F) {
                continue;
            }
            // The sprite frame counts down as the particle ages.
            int frame = SPRITE_FRAMES - 1 - Math.min(SPRITE_FRAMES - 1, (int) (age * SPRITE_FRAMES));
            TextureAtlasSprite sprite = atlas.getSprite(
                    ResourceLocation.withDefaultNamespace((p.spark() ? "spark_" : "generic_") + frame));
            double seconds = (now - p.born()) / 1_000_000_000.0;
            float x = (float) (p.x() + p.vx() * seconds);
            float y = (float) (p.y() + p.vy() * seconds);
            float z = WarpRideScene3D.zFor(WarpRideRenderer.depthScale(state, Math.min(0.0, depth)));
            // Example: a spark is 0.1 * 128 / 2 = 6.4 px half-size, and smoke is 12.8.
            float half = (p.spark() ? SPARK_SIZE_BLOCKS : SMOKE_SIZE_BLOCKS) * 128.0F / 2.0F;
            float[] rgb = p.tint() == null ? new float[]{1, 1, 1} : p.tint();
            quad(consumer, pose.last(), x, y, z, half, sprite, rgb, alpha);
        }
    }

    private static void quad(VertexConsumer consumer, PoseStack.Pose pose,
                             float x, float y, float z, float half,
                             TextureAtlasSprite sprite, float[] rgb, float alpha) {
        // The corners run counter-clockwise from bottom-left. The V coordinates are flipped so the
        // sprite is upright with y up.
        vertex(consumer, pose, x - half, y - half, z, sprite.getU0(), sprite.getV1(), rgb, alpha);
        vertex(consumer, pose, x + half, y - half, z, sprite.getU1(), sprite.getV1(), rgb, alpha);
        vertex(consumer, pose, x + half, y + half, z, sprite.getU1(), sprite.getV0(), rgb, alpha);
        vertex(consumer, pose, x - half, y + half, z, sprite.getU0(), sprite.getV0(), rgb, alpha);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v, float[] rgb, float alpha) {
        consumer.addVertex(pose, x, y, z)
                .setColor(rgb[0], rgb[1], rgb[2], alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(0xF000F0)
                .setNormal(pose, 0, 0, 1);
    }
}
