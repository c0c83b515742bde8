package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.systems.RenderSystem;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Drawing helpers of the ride, on its 1920×1080 canvas: the viewport is the whole canvas, and the
 * rider rides the bottom of the reference ring (the 4th), centred on the canvas.
 */
public final class WarpRideRenderer {

    public static final ResourceLocation POSITIVE_GET_SHORT = texture("positive_get_short");
    public static final ResourceLocation POSITIVE_GET_LONG = texture("positive_get_long");
    private static final ResourceLocation AURA = texture("energy_aura");

    private static final int CANVAS_WIDTH = 1920;
    private static final int CANVAS_HEIGHT = 1080;

    private WarpRideRenderer() {
    }

    private static ResourceLocation texture(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/" + name + ".png");
    }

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
        if (size <= 0) {
            return;
        }
        float w = (float) Math.max(0.0, Math.min(1.0, white));
        beginAlphaBlit();
        graphics.setColor(r + (1.0F - r) * w, g + (1.0F - g) * w, b + (1.0F - b) * w, 1.0F);
        graphics.blit(AURA, CANVAS_WIDTH / 2 - size / 2, centerY - size / 2, 0.0F, 0.0F, size, size, size, size);
        graphics.setColor(1.0F, 1.0F, 1.0F, 1.0F);
        RenderSystem.disableBlend();
    }
}
