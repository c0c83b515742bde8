/*
 * Gathers the ride's shared geometry and drawing steps so the screen and its parts agree on one
 * canvas and one depth model. Callers draw 2D pieces through fillViewport and drawAura. They
 * bracket the 3D corridor with beginScene and endScene: beginScene flushes the 2D batch first and
 * hands back the buffer source that the rocks and quads go into. depthScale and opacity turn a
 * depth in light-years into a size and a fade, using the projection and spacing values held in the
 * client state.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.Window;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.client.renderer.UltraWarpDiveModels;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing helpers of the ride, on its 1920×1080 canvas: the viewport is the whole canvas, and the
 * rider rides the bottom of the reference ring (the 4th), centred on the canvas. Depths are in
 * light-years ahead of the rider's plane (negative behind it), seen through the projection
 * coefficient k: what lies at depth d is drawn k / (k + d) times its size at the rider's plane.
 */
public final class WarpRideRenderer {

    /**
     * Positive-pickup textures are public for other ride parts; the aura texture is used only
     * here.
     */
    public static final ResourceLocation POSITIVE_GET_SHORT = texture("positive_get_short");
    public static final ResourceLocation POSITIVE_GET_LONG = texture("positive_get_long");
    private static final ResourceLocation AURA = texture("energy_aura");

    /**
     * The canvas is fixed at 1920×1080; the view edges and the aura's horizontal centre (960)
     * derive from it.
     */
    private static final int CANVAS_WIDTH = 1920;
    private static final int CANVAS_HEIGHT = 1080;

    private WarpRideRenderer() {
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/" + name + ".png");
    }

    /**
     * The viewport edges are the canvas edges, so the view spans 0..1920 by 0..1080.
     */
    public static int viewLeft() {
        return 0;
    }

    public static int viewTop() {
        return 0;
    }

    public static int viewRight() {
        return CANVAS_WIDTH;
    }

    public static int viewBottom() {
        return CANVAS_HEIGHT;
    }

    /** Covers the viewport with one ARGB colour. */
    public static void fillViewport(GuiGraphics graphics, int argb) {
        graphics.fill(viewLeft(), viewTop(), viewRight(), viewBottom(), argb);
    }

    /** The rider's offset below the canvas centre: the radius of the reference ring. */
    public static double riderRadius(WarpRideClientState state) {
        return state.ringFourRadius;
    }

    /** Blending on with the default function, for a translucent {@code blit}. */
    public static void beginAlphaBlit() {
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
    }

    /**
     * The energy aura: a square glow of {@code size} px centred on the rider, in the colour
     * {@code r, g, b} washed towards white by {@code white} (0..1).
     */
    public static void drawAura(GuiGraphics graphics, int centerY, int size, float r, float g, float b, double white) {
        // A zero or negative size draws nothing and leaves blending untouched.
        if (size <= 0) {
            return;
        }
        // white is clamped, then each channel moves towards 1 by that share, e.g. r = 0.2 at white
        // 0.5 becomes 0.2 + 0.8 × 0.5 = 0.6.
        float w = (float) Math.max(0.0, Math.min(1.0, white));
        beginAlphaBlit();
        graphics.setColor(r + (1.0F - r) * w, g + (1.0F - g) * w, b + (1.0F - b) * w, 1.0F);
        graphics.blit(AURA, CANVAS_WIDTH / 2 - size / 2, centerY - size / 2, 0.0F, 0.0F, size, size, size, size);
        // Tint and blend are reset so later draws are not coloured or blended like the aura.
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }

    /**
     * The perspective scale of what lies {@code depthLy} ahead: 1 at the rider's plane, shrinking
     * with distance; behind the rider it grows up to the fly-past cap (past the camera it stays there).
     */
    public static double depthScale(WarpRideClientState state, double depthLy) {
        // With k = 10: depth 10 gives 10 / 20 = 0.5, depth -5 gives 10 / 5 = 2 unless the cap is
        // lower, and depth -10 or beyond takes the k + d <= 0 branch and returns the cap.
        double k = state.projectionK;
        double behindCamera = k + depthLy;
        return behindCamera <= 0.0 ? state.flyPastMaxScale : Math.min(state.flyPastMaxScale, k / behindCamera);
    }

    /**
     * How opaque what lies {@code depthLy} ahead is drawn: fading in over the last wave spacing
     * before the visible depth, and out between the rider's plane and the fifth plane behind it.
     */
    public static double opacity(WarpRideClientState state, double depthLy) {
        if (depthLy < 0.0) {
            // Behind the rider, depthLy and fifthPlaneDepth are both negative, so the ratio rises
            // from 0 to 1 and opacity falls; e.g. a fifth plane at -20 and depth -5 give 1 - 0.25
            // = 0.75. Taking min(-1e-6, ...) keeps the divisor negative and nonzero.
            return clamp01(1.0 - depthLy / Math.min(-1e-6, state.fifthPlaneDepth));
        }
        // Ahead of the rider, with visible depth 100 and spacing 10: depth 95 gives 0.5, depth 90
        // or nearer gives 1, and depth 100 or beyond gives 0. Taking max(1e-6, ...) guards a zero
        // spacing.
        return clamp01((state.visibleDepthLy - depthLy) / Math.max(1e-6, state.waveSpacingLy));
    }

    private static double clamp01(double value) {
        return Math.max(0.0, Math.min(1.0, value));
    }

    /**
     * Flushes the 2D drawn so far and switches to the corridor's perspective over the whole window
     * (its height showing the canvas' 1080 px); pair with {@link #endScene}.
     */
    public static MultiBufferSource.BufferSource beginScene(GuiGraphics graphics) {
        // The pending 2D batch is drawn before the projection changes, so it is not drawn later
        // under the 3D transform.
        graphics.flush();
        Window window = Minecraft.getInstance().getWindow();
        // The last argument is window pixels per canvas pixel, e.g. a 1440-px-tall window gives
        // 1440 / 1080 ≈ 1.333.
        WarpRideScene3D.begin(window.getWidth(), window.getHeight(), window.getHeight() / (double) CANVAS_HEIGHT);
        // Returns the GUI's buffer source, which callers draw into and then pass to endScene.
        return graphics.bufferSource();
    }

    /** Draws the scene's batches and returns to the 2D canvas. */
    public static void endScene(MultiBufferSource.BufferSource buffers) {
        WarpRideScene3D.end(buffers);
    }

    /** Block-atlas quads (the rocks) drawn translucent. */
    public static VertexConsumer translucentBuffer(MultiBufferSource.BufferSource buffers) {
        return buffers.getBuffer(Sheets.translucentCullBlockSheet());
    }

    /** The warp-dive rocks' block model, the props drifting past the corridor. */
    public static BakedModel rocksModel() {
        return UltraWarpDiveModels.rocks();
    }
}
