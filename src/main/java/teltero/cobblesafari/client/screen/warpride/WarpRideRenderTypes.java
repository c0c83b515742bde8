/*
 * Defines two shared render types for coloured, untextured quads, and a helper that writes one
 * vertex into either of them. The two types differ only in their blend function. Both turn off
 * culling and depth writes while drawing and restore them afterwards, so the ride's quads show
 * from either side and do not hide one another.
 */
package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.RenderType;

import org.joml.Matrix4f;

/**
 * The ride's untextured, coloured quads, blended over what is drawn: {@link #TRANSLUCENT} with the normal
 * alpha blend, {@link #ADDITIVE} adding their light (the glows).
 */
public final class WarpRideRenderTypes {

    public static final RenderType TRANSLUCENT = quads("cobblesafari_warpride_translucent", false);
    public static final RenderType ADDITIVE = quads("cobblesafari_warpride_additive", true);

    private WarpRideRenderTypes() {
    }

    private static RenderType quads(String name, boolean additive) {
        // Position-and-colour quads, with 262144 as the buffer size.
        return new RenderType(name, DefaultVertexFormat.POSITION_COLOR, VertexFormat.Mode.QUADS, 262144, false, false,
                () -> {
                    RenderSystem.setShader(GameRenderer::getPositionColorShader);
                    RenderSystem.enableBlend();
                    if (additive) {
                        // 770 = GL_SRC_ALPHA, 1 = GL_ONE
                        RenderSystem.blendFunc(770, 1);
                    } else {
                        RenderSystem.defaultBlendFunc();
                    }
                    RenderSystem.disableCull();
                    // With depth writes off, overlapping quads all blend rather than the nearer
                    // one hiding those drawn after it.
                    RenderSystem.depthMask(false);
                },
                () -> {
                    // The teardown undoes each setup step: depth writes and culling back on, then
                    // the default blend, then blending off.
                    RenderSystem.depthMask(true);
                    RenderSystem.enableCull();
                    RenderSystem.defaultBlendFunc();
                    RenderSystem.disableBlend();
                }) {
        };
    }

    /** One vertex at (x, y, z) under {@code matrix}, in the colour {@code rgb} at {@code alpha} (0..1). */
    public static void vertex(VertexConsumer consumer, Matrix4f matrix, float x, float y, float z, int rgb, float alpha) {
        // RGB comes from the packed int's bytes, and alpha is clamped to 0..1 before scaling, e.g.
        // 0x3366FF at alpha 1.2 gives 51, 102, 255, 255.
        consumer.addVertex(matrix, x, y, z)
                .setColor((rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF, Math.round(Math.max(0.0F, Math.min(1.0F, alpha)) * 255.0F));
    }
}
