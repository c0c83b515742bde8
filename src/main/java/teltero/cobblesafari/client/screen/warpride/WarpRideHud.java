package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.math.Axis;

import java.util.ArrayDeque;

import teltero.cobblesafari.config.ClientSettings;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

/**
 * HUD feedback flourishes: the energy aura is tinted for the 1400 ms flourish;
 * a pickup flashes the screen for 250 ms and plays a burst and ring animation;
 * a hit flashes the frame and shows buzzing cables for 500 ms.
 */
public final class WarpRideHud {

    static final ResourceLocation BUZZ =
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/buzz_effect.png");

    private static final long FLOURISH_NANOS = 1_400_000_000L;
    private static final double AURA_MAX_FACTOR = 1.5;
    // White mixed into the aura colour during a pickup flourish and while frozen.
    private static final double AURA_PICKUP_WHITE = 0.66;
    private static final double AURA_FROZEN_WHITE = 0.5;

    // Viewport flash on a hit (users may disable the flashes).
    private static final int FLASH_COLOR = 0x9AD5DB;
    private static final double FLASH_PEAK_ALPHA = 0.25;
    // Buzzing cables: 4 to 6 sprites on random frame edges, fading out over 500 ms.
    private static final double BUZZ_PEAK_ALPHA = 0.85;
    private static final long HIT_EFFECT_NANOS = 500_000_000L;
    private static final int BUZZ_SIZE = 360;
    private static final int BUZZ_MIN = 4;
    private static final int BUZZ_MAX = 6;

    private long hitEffectUntil;
    private long hitEffectStart;
    // One buzz cable: the frame edge it sits on and its relative position along that edge.
    private record BuzzSprite(int edge, double along) {}
    /**
     * Empty until the first hit, so renderHitEffect can loop over it without a null check.
     */
    private BuzzSprite[] buzzSprites = new BuzzSprite[0];

    private final RandomSource random = RandomSource.create();

    private long positiveFlourishUntil;
    private long negativeFlourishUntil;

    public void onPositive() {
        long now = System.nanoTime();
        positiveFlourishUntil = now + FLOURISH_NANOS;
        // At most MAX_PICKUPS animations run at once; the oldest is dropped.
        if (pickups.size() >= MAX_PICKUPS) {
            pickups.pollFirst();
        }
        pickups.addLast(now);
    }

    public void onNegative() {
        long now = System.nanoTime();
        negativeFlourishUntil = now + FLOURISH_NANOS;
        hitEffectStart = now;
        hitEffectUntil = now + HIT_EFFECT_NANOS;
        // Each cable on a random edge so the frame reads surrounded by static.
        int count = BUZZ_MIN + random.nextInt(BUZZ_MAX - BUZZ_MIN + 1);
        buzzSprites = new BuzzSprite[count];
        for (int i = 0; i < count; i++) {
            // along in [0.15, 0.85] keeps cables off the exact corners.
            buzzSprites[i] = new BuzzSprite(random.nextInt(4), 0.15 + random.nextDouble() * 0.70);
        }
    }

    /** Energy aura, then the pickup animation, then the hit effect on top. */
    public void render(GuiGraphics graphics, WarpRideClientState state, WarpRideCamera camera, long now) {
        // The aura reaches full size once worldAlpha reaches 0.5; 0.25 gives growth 0.5. At zero
        // or below, the aura is skipped.
        double growth = Math.min(1.0, state.worldAlpha(now) * 2.0);
        if (growth > 0) {
            graphics.pose().pushPose();
            camera.apply2D(graphics.pose(), now);
            renderEnergyAura(graphics, state, growth);
            graphics.pose().popPose();
        }
        renderPickup(graphics, state, camera, now);
        renderHitEffect(graphics);
    }

    // --- Pickup: spinning burst + rings over a screen flash ---

    private static final int PICKUP_FLASH_COLOR = 0xFFED0B;
    private static final double PICKUP_FLASH_PEAK_ALPHA = 0.50;
    private static final double PICKUP_FLASH_SECONDS = 0.25;
    private static final double PICKUP_FULL_PX = 288.0;
    private static final double SHORT_SECONDS = 0.50;
    private static final double LONG_RING_TIME_SCALE = 0.7;
    private static final int MAX_PICKUPS = 6;

    /** One reward ring: rise/hold/fade timing plus its scale-in and scale-out span. */
    private record Ring(double appear, double full, double fadeStart, double end,
                        double startScale, double fullScale, double endScale) {}

    /** Rise, hold and fade durations are compressed by LONG_RING_TIME_SCALE; scales are kept. */
    private static Ring ring(double appear, double rise, double hold, double fade,
                             double startScale, double fullScale, double endScale) {
        double s = LONG_RING_TIME_SCALE;
        double full = appear + rise * s;
        double fadeStart = full + hold * s;
        // Only the durations are scaled, not appear. ring(0.20, 0.40, 0.10, 0.20, ...) gives full
        // 0.48, fadeStart 0.55 and end 0.69.
        return new Ring(appear, full, fadeStart, fadeStart + fade * s, startScale, fullScale, endScale);
    }

    // The second ring appears before the first ends and scales from a different size.
    private static final Ring[] LONG_RINGS = {
            ring(0.20, 0.40, 0.10, 0.20, 0.80, 1.00, 1.20),
            ring(0.40, 0.40, 0.10, 0.20, 0.85, 1.05, 1.25)
    };

    /**
     * 0.40 + (0.40 + 0.10 + 0.20) * 0.7 = 0.89 s. This holds only while the last ring listed is
     * also the one that ends last.
     */
    private static final double PICKUP_SECONDS = LONG_RINGS[LONG_RINGS.length - 1].end();

    private final ArrayDeque<Long> pickups = new ArrayDeque<>();

    private void renderPickup(GuiGraphics graphics, WarpRideClientState state, WarpRideCamera camera, long now) {
        // Pickups are appended in time order, so expired entries always sit at the head. Dropping
        // them here, together with MAX_PICKUPS, bounds the deque.
        while (!pickups.isEmpty() && seconds(now, pickups.peekFirst()) >= PICKUP_SECONDS) {
            pickups.pollFirst();
        }
        if (pickups.isEmpty()) {
            return;
        }

        // Screen flash for the latest pickup, fading linearly.
        double latest = seconds(now, pickups.peekLast());
        if (latest < PICKUP_FLASH_SECONDS) {
            // 0.125 s after a pickup, alpha is round(0.50 * 0.5 * 255) = 64.
            int flashA = (int) Math.round(PICKUP_FLASH_PEAK_ALPHA * (1.0 - latest / PICKUP_FLASH_SECONDS) * 255.0);
            if (flashA > 0 && ClientSettings.isWarpRideFlashes()) {
                WarpRideRenderer.fillViewport(graphics, (flashA << 24) | PICKUP_FLASH_COLOR);
            }
        }

        // Bursts are centred at the rider's offset from the view centre, in camera space.
        int centerY = 540 + (int) Math.round(WarpRideRenderer.riderRadius(state));

        graphics.pose().pushPose();
        camera.apply2D(graphics.pose(), now);

        for (long pickup : pickups) {
            double t = seconds(now, pickup);

            // Short burst: one full turn while fading out over SHORT_SECONDS.
            if (t < SHORT_SECONDS) {
                double p = t / SHORT_SECONDS;
                drawBurst(graphics, WarpRideRenderer.POSITIVE_GET_SHORT, centerY, 1.0, 360.0 * p, 1.0 - p);
            }

            for (Ring ring : LONG_RINGS) {
                drawRing(graphics, ring, t, centerY);
            }
        }

        graphics.pose().popPose();
        // drawBurst leaves its alpha tint and blend state in place per sprite, so both are reset
        // once after the loop.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private static void drawRing(GuiGraphics graphics, Ring ring, double t, int centerY) {
        // end is exclusive, so the fade never draws a ring at zero alpha.
        if (t < ring.appear() || t >= ring.end()) {
            return;
        }
        double scale;
        double alpha;
        if (t < ring.full()) {
            // First ring at t = 0.34: p = (0.34 - 0.20) / 0.28 = 0.5, giving scale 0.90 and alpha
            // 0.5.
            double p = (t - ring.appear()) / (ring.full() - ring.appear());
            scale = ring.startScale() + (ring.fullScale() - ring.startScale()) * p;
            alpha = p;
        } else if (t < ring.fadeStart()) {
            scale = ring.fullScale();
            alpha = 1.0;
        } else {
            double p = (t - ring.fadeStart()) / (ring.end() - ring.fadeStart());
            scale = ring.fullScale() + (ring.endScale() - ring.fullScale()) * p;
            alpha = 1.0 - p;
        }
        drawBurst(graphics, WarpRideRenderer.POSITIVE_GET_LONG, centerY, scale, 0.0, alpha);
    }

    /** Centred square burst, optionally rotated. */
    private static void drawBurst(GuiGraphics graphics, ResourceLocation texture, int centerY,
                                  double scale, double degrees, double alpha) {
        int size = (int) Math.round(PICKUP_FULL_PX * scale);
        // Zero-size or fully transparent sprites draw nothing; for example, a short burst at
        // exactly t = SHORT_SECONDS.
        if (size <= 0 || alpha <= 0.0) {
            return;
        }
        WarpRideRenderer.beginAlphaBlit();
        graphics.pose().pushPose();
        // Horizontally centred at x 960 within the camera-space pose the caller has applied.
        graphics.pose().translate(960.0F, centerY, 0);
        if (degrees != 0.0) {
            graphics.pose().mulPose(Axis.ZP.rotationDegrees((float) degrees));
        }
        // The tint persists in GuiGraphics until it is reset; renderPickup resets it after its
        // loop.
        graphics.setColor(1.0F, 1.0F, 1.0F, (float) Math.min(1.0, alpha));
        graphics.blit(texture, -size / 2, -size / 2, 0.0F, 0.0F, size, size, size, size);
        graphics.pose().popPose();
    }

    private static double seconds(long now, long start) {
        return (now - start) / 1_000_000_000.0;
    }

    /** Aura around the rider sized by energy; a negative flourish tints it red, a
        positive flourish or the frozen state washes it toward white. Negative takes
        priority if both are live. */
    private void renderEnergyAura(GuiGraphics graphics, WarpRideClientState state, double growth) {
        // Energy is clamped to 0..100. Energy 50 at full growth gives a 144 px aura.
        double ratio = Math.max(0.0, Math.min(1.0, state.energy / 100.0));
        int size = (int) Math.round(PICKUP_FULL_PX * ratio * growth);
        // Same centre formula as the pickup bursts; change both together or the bursts drift off
        // the aura.
        int centerY = 540 + (int) Math.round(WarpRideRenderer.riderRadius(state));

        // The flourish deadlines were stamped with System.nanoTime, so that clock is read here
        // rather than the now given to render.
        long now = System.nanoTime();
        boolean neg = now < negativeFlourishUntil;
        boolean pos = !neg && now < positiveFlourishUntil;
        double white = 0;
        if (pos) {
            white = AURA_PICKUP_WHITE;
        } else if (!neg && state.frozen) {
            white = AURA_FROZEN_WHITE;
        }

        if (neg) {
            WarpRideRenderer.drawAura(graphics, centerY, size, 1.0f, 0.55f, 0.5f, white);
        } else {
            WarpRideRenderer.drawAura(graphics, centerY, size, 1.0f, 1.0f, 1.0f, white);
        }
    }

    // --- Hit: frame flash + buzzing cables ---

    private void renderHitEffect(GuiGraphics graphics) {
        long now = System.nanoTime();
        if (now >= hitEffectUntil) {
            return;
        }
        // fade runs from 1 to 0 over 500 ms. At 250 ms, the flash alpha is round(0.25 * 0.5 * 255)
        // = 32 and the cables are at 0.425.
        double t = (now - hitEffectStart) / (double) HIT_EFFECT_NANOS;
        double fade = Math.max(0, 1.0 - t);

        int flashA = (int) Math.round(FLASH_PEAK_ALPHA * fade * 255.0);
        if (flashA > 0 && ClientSettings.isWarpRideFlashes()) {
            WarpRideRenderer.fillViewport(graphics, (flashA << 24) | FLASH_COLOR);
        }

        // Cables fade together with the flash.
        float buzzA = (float) (BUZZ_PEAK_ALPHA * fade);
        // Cables drop below 0.01 at about 494 ms and are skipped from then on.
        if (buzzA > 0.01f) {
            for (BuzzSprite b : buzzSprites) {
                drawBuzz(graphics, b, buzzA);
            }
        }

        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    private void drawBuzz(GuiGraphics graphics, BuzzSprite b, float alpha) {
        int l = WarpRideRenderer.viewLeft();
        int t = WarpRideRenderer.viewTop();
        int r = WarpRideRenderer.viewRight();
        int bo = WarpRideRenderer.viewBottom();
        double ax, ay;
        float rot;
        // The sprite extends upward from its anchor at 0 degrees. Each rotation points it into the
        // view from its own edge. Along runs on X for top and bottom, and on Y for left and right.
        switch (b.edge()) {
            case 1 -> { ax = l + b.along() * (r - l); ay = t; rot = 180.0F; }   // top
            case 2 -> { ax = l; ay = t + b.along() * (bo - t); rot = 90.0F; }    // left
            case 3 -> { ax = r; ay = t + b.along() * (bo - t); rot = -90.0F; }    // right
            default -> { ax = l + b.along() * (r - l); ay = bo; rot = 0.0F; }    // bottom (along = X)
        }
        WarpRideRenderer.beginAlphaBlit();
        graphics.pose().pushPose();
        graphics.pose().translate((float) ax, (float) ay, 0);
        if (rot != 0.0F) {
            graphics.pose().mulPose(Axis.ZP.rotationDegrees(rot));
        }
        graphics.setColor(1.0F, 1.0F, 1.0F, alpha);
        // Sprite is horizontally centred on the anchor and extends inward from the edge.
        graphics.blit(BUZZ, -BUZZ_SIZE / 2, -BUZZ_SIZE, 0.0F, 0.0F,
                BUZZ_SIZE, BUZZ_SIZE, BUZZ_SIZE, BUZZ_SIZE);
        // Reset per sprite so the tint never carries into the next draw.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        graphics.pose().popPose();
    }
}
