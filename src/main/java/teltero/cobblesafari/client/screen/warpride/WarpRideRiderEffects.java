package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexMultiConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.SequencedMap;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;
import teltero.cobblesafari.config.ClientSettings;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/**
 * Visual cues on the rider during the warp ride: a glint after launch, a tint
 * flash or a gold glint on positive events, a blinking hazard glint and tint on
 * negative events, and a faint glint while the energy is high.
 *
 * <p>Draws through its own immediate buffer source, which wraps every layer in
 * the current tint and adds the matching glint layer while a glint is active.
 */
public final class WarpRideRiderEffects {
    /**
     * The windows are 0.6 s launch, 0.25 s flash and 0.6 s gold.
     */
    private static final long LAUNCH_NANOS = 600_000_000L;
    private static final long FLASH_NANOS = 250_000_000L;
    private static final long GOLD_NANOS = 600_000_000L;
    // A hazard stays active for at least the minimum once the scene is not
    // frozen, and never longer than the maximum.
    private static final long HAZARD_MIN_NANOS = 300_000_000L;
    private static final long HAZARD_MAX_NANOS = 3_000_000_000L;
    // The glint fade-out after a hazard ends.
    private static final long HAZARD_FADE_NANOS = 300_000_000L;
    /**
     * A one-third-second blink. The tint is on for the first half of each period.
     */
    private static final long BLINK_PERIOD_NANOS = 333_333_333L;

    private static final float[] LAUNCH_GLINT = {0.7F, 1.0F, 1.0F};
    private static final float[] GOLD_GLINT = {1.0F, 0.75F, 0.25F};
    private static final float[] HAZARD_GLINT = {1.0F, 0.85F, 0.2F};
    /** The faint glint shown while the energy is high. */
    private static final float[] FAST_GLINT = {0.35F, 0.5F, 1.0F};
    private static final float FAST_GLINT_STRENGTH = 0.35F;
    private static final float[] HAZARD_TINT = {1.0F, 0.95F, 0.55F};
    private static final float FLASH_TINT = 1.6F;
    /** The energy above which the fast glint shows. */
    private static final double FAST_ENERGY = 50.0;

    /** The shared glint colour, premultiplied by its strength, handed to the
     * tinted glint render types. */
    private static final float[] GLINT_RGB = new float[3];
    /** Strength passed to the tinted glint render types. */
    private static final float ITEM_GLINT_STRENGTH = 0.16F;
    private static final RenderType GLINT_ARMOR = UltraWarpDiveModels.tintedGlint(
            "cobblesafari_warpride_rider_glint_armor",
            RenderType.armorEntityGlint(), ITEM_GLINT_STRENGTH, GLINT_RGB);
    private static final RenderType GLINT_DIRECT = UltraWarpDiveModels.tintedGlint(
            "cobblesafari_warpride_rider_glint",
            RenderType.entityGlintDirect(), ITEM_GLINT_STRENGTH, GLINT_RGB);

    private final MultiBufferSource.BufferSource source;
    /**
     * The source handed to callers. Each getBuffer goes through buffer(), so the tint and glint
     * are picked at the moment a layer is requested.
     */
    private final MultiBufferSource wrapped = this::buffer;
    private final List<ByteBufferBuilder> allocations = new ArrayList<>();

    private long launchNanos;
    private long flashNanos;
    private long goldNanos;
    private long hazardStartNanos;
    private boolean hazardActive;
    private long hazardFadeNanos;

    private float tintR = 1, tintG = 1, tintB = 1;
    private float glintStrength;

    public WarpRideRiderEffects() {
        SequencedMap<RenderType, ByteBufferBuilder> fixed = new LinkedHashMap<>();
        // Every glint type gets a fixed buffer of its own; everything else
        // goes through the shared one.
        for (RenderType type : new RenderType[]{
                RenderType.armorEntityGlint(), RenderType.glint(), RenderType.glintTranslucent(),
                RenderType.entityGlint(), RenderType.entityGlintDirect(),
                GLINT_ARMOR, GLINT_DIRECT
        }) {
            // Each glint layer gets its own buffer, sized by that type, so its vertices batch
            // separately from the shared buffer.
            ByteBufferBuilder buffer = new ByteBufferBuilder(type.bufferSize());
            allocations.add(buffer);
            fixed.put(type, buffer);
        }
        // A 256 KiB shared buffer for every non-glint layer.
        ByteBufferBuilder shared = new ByteBufferBuilder(262144);
        allocations.add(shared);
        source = MultiBufferSource.immediateWithBuffers(fixed, shared);
    }

    /**
     * Frees the buffers. The source must not be drawn through afterwards.
     */
    public void close() {
        for (ByteBufferBuilder buffer : allocations) {
            buffer.close();
        }
        allocations.clear();
    }

    public void onLaunch() {
        launchNanos = System.nanoTime();
    }

    /**
     * A raised ceiling starts the gold glint, any other positive event a
     * brief tint flash.
     */
    public void onPositive(boolean ceilingRaised) {
        if (ceilingRaised) {
            goldNanos = System.nanoTime();
        } else {
            flashNanos = System.nanoTime();
        }
    }

    public void onNegative() {
        hazardStartNanos = System.nanoTime();
        hazardActive = true;
    }

    /**
     * Advances the effect windows and recomputes the shared tint and glint for
     * the frame about to be drawn.
     */
    public void update(long now, WarpRideClientState state) {
        // Once unfrozen, a hazard ends after 0.3 s. While frozen, only the 3 s cap ends it.
        // Example: a hazard raised during a freeze that lifts at 1 s ends on the first update
        // after 1 s.
        if (hazardActive
                && ((!state.frozen && now - hazardStartNanos > HAZARD_MIN_NANOS)
                || now - hazardStartNanos > HAZARD_MAX_NANOS)) {
            hazardActive = false;
            hazardFadeNanos = now;
        }

        // Reset every frame, so with nothing active the rider draws untinted and without glint.
        tintR = 1.0F;
        tintG = 1.0F;
        tintB = 1.0F;
        glintStrength = 0.0F;

        // An active hazard is a warning: full-strength hazard glint plus a blinking tint.
        if (hazardActive) {
            setGlint(HAZARD_GLINT, 1.0F);
            // Example: the tint is on for the first 166,666,666 ns of each 333,333,333 ns period.
            // The return skips the flash while a hazard is active.
            if ((now - hazardStartNanos) % BLINK_PERIOD_NANOS < BLINK_PERIOD_NANOS / 2) {
                setTint(HAZARD_TINT[0], HAZARD_TINT[1], HAZARD_TINT[2]);
            }
            return;
        }

        // Only one glint shows at a time. Priority runs hazard fade, then gold, then launch, then
        // the idle energy glint.
        float hazardFade = fading(now, hazardFadeNanos, HAZARD_FADE_NANOS);
        float gold = fading(now, goldNanos, GOLD_NANOS);
        float launch = fading(now, launchNanos, GOLD_NANOS);
        if (hazardFade > 0.0F) {
            setGlint(HAZARD_GLINT, hazardFade);
        } else if (gold > 0.0F) {
            setGlint(GOLD_GLINT, gold);
        } else if (launch > 0.0F) {
            setGlint(LAUNCH_GLINT, launch);
        } else if (state.energy > FAST_ENERGY) {
            // High energy shows a faint idle glint; the timed glints above
            // always take priority.
            setGlint(FAST_GLINT, FAST_GLINT_STRENGTH);
        }

        float flash = fading(now, flashNanos, FLASH_NANOS);
        if (flash > 0.0F && ClientSettings.isWarpRideFlashes()) {
            // Example: flash 1 gives a 1.6 multiplier, and flash 0.5 gives 1.3.
            float t = 1.0F + (FLASH_TINT - 1.0F) * flash;
            setTint(t, t, t);
        }
    }

    /** 1 right at the event, decaying to 0 over the window (0 = inactive). */
    private static float fading(long now, long start, long windowNanos) {
        // A zero start means the event never happened.
        if (start == 0L || now - start >= windowNanos) {
            return 0.0F;
        }
        // Example: 150 ms into a 600 ms window gives 0.75.
        return 1.0F - (float) (now - start) / windowNanos;
    }

    private void setGlint(float[] rgb, float strength) {
        glintStrength = strength;
        // Premultiplied, so strength 0.5 halves each channel.
        GLINT_RGB[0] = rgb[0] * strength;
        GLINT_RGB[1] = rgb[1] * strength;
        GLINT_RGB[2] = rgb[2] * strength;
    }

    private void setTint(float r, float g, float b) {
        tintR = r;
        tintG = g;
        tintB = b;
    }

    public MultiBufferSource buffers() {
        return wrapped;
    }

    public void flush() {
        source.endBatch();
    }

    private VertexConsumer buffer(RenderType type) {
        VertexConsumer base = source.getBuffer(type);
        // Wrapped only when the tint differs from white.
        if (tintR != 1.0F || tintG != 1.0F || tintB != 1.0F) {
            base = new Tinted(base, tintR, tintG, tintB);
        }
        // Glint layers are never fed back into a glint layer.
        if (glintStrength <= 0.0F || isGlint(type)) {
            return base;
        }
        // While a glint is active, every non-glint layer also draws into the
        // matching glint layer.
        RenderType glint = type.toString().contains("armor") ? GLINT_ARMOR : GLINT_DIRECT;
        return VertexMultiConsumer.create(source.getBuffer(glint), base);
    }

    private static boolean isGlint(RenderType type) {
        return type.toString().contains("glint");
    }

    /** Multiplies every vertex colour pushed through it. */
    private record Tinted(VertexConsumer delegate, float r, float g, float b) implements VertexConsumer {

        /**
         * Each override returns the wrapper, so chained calls stay tinted.
         */
        @Override
        public VertexConsumer addVertex(float x, float y, float z) {
            delegate.addVertex(x, y, z);
            return this;
        }

        @Override
        public VertexConsumer setColor(int red, int green, int blue, int alpha) {
            // Example: red 200 at 1.6 gives 320, clamped to 255. Alpha passes through unchanged.
            delegate.setColor(Math.min(255, Math.round(red * r)),
                    Math.min(255, Math.round(green * g)),
                    Math.min(255, Math.round(blue * b)), alpha);
            return this;
        }

        @Override
        public VertexConsumer setUv(float u, float v) {
            delegate.setUv(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv1(int u, int v) {
            delegate.setUv1(u, v);
            return this;
        }

        @Override
        public VertexConsumer setUv2(int u, int v) {
            delegate.setUv2(u, v);
            return this;
        }

        @Override
        public VertexConsumer setNormal(float x, float y, float z) {
            delegate.setNormal(x, y, z);
            return this;
        }
    }
}
