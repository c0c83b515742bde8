/*
 * Draws an expanding ring on the floor from the entity's current radius and colour: a band from
 * radius minus one block out to the radius, split into 96 quads. Each quad is emitted twice, once
 * in each winding, with full-bright light and the decal render type. Points are placed in the
 * entity's local x and z with no added transform, so the ring is centred on the entity.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.entity.csboss.attacks.AttackShockwaveEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * The shockwave's front on the floor: a band one block wide just inside its radius, in its colour, the wave
 * texture running across the band (u 0 at the inner edge, 1 at the outer one). Drawn full-bright.
 */
public class AttackShockwaveEntityRenderer extends EntityRenderer<AttackShockwaveEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_wave.png");

    /**
     * Each segment spans 360/96 = 3.75 degrees of the circle.
     */
    private static final int SEGMENTS = 96;
    /** The width of the front that hurts. */
    private static final float BAND_WIDTH = 1.0F;
    /**
     * One sixteenth of a block above the entity's y, so the band sits over the floor.
     */
    private static final float Y = 0.0625F;

    public AttackShockwaveEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackShockwaveEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(AttackShockwaveEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        float outer = entity.getRadius();
        // Nothing to draw before the wave has spread.
        if (outer <= 0.0F) {
            return;
        }
        // Clamped at zero: a radius of 0.4 gives a disc from 0 to 0.4 rather than a band with a
        // negative inner edge.
        float inner = Math.max(0.0F, outer - BAND_WIDTH);
        // Unpacked as in the other renderers: 0x3366FF gives r 0.2, g 0.4, b 1.0.
        int rgb = entity.getColorRgb();
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        PoseStack.Pose pose = ps.last();
        VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(TEXTURE));
        // Each segment is one quad across the band, in both windings so it shows from above and below.
        for (int i = 0; i < SEGMENTS; i++) {
            // a0 and a1 are the segment's start and end angles; at i = 95, a1 reaches 2π and
            // closes the ring onto segment 0's start.
            float a0 = (float) (Math.PI * 2.0 * i / SEGMENTS);
            float a1 = (float) (Math.PI * 2.0 * (i + 1) / SEGMENTS);
            float c0 = Mth.cos(a0);
            float s0 = Mth.sin(a0);
            float c1 = Mth.cos(a1);
            float s1 = Mth.sin(a1);
            // The first quad goes inner0, outer0, outer1, inner1, and the second repeats those
            // points in reverse order.
            v(vc, pose, inner * c0, inner * s0, 0.0F, r, g, b);
            v(vc, pose, outer * c0, outer * s0, 1.0F, r, g, b);
            v(vc, pose, outer * c1, outer * s1, 1.0F, r, g, b);
            v(vc, pose, inner * c1, inner * s1, 0.0F, r, g, b);
            v(vc, pose, inner * c1, inner * s1, 0.0F, r, g, b);
            v(vc, pose, outer * c1, outer * s1, 1.0F, r, g, b);
            v(vc, pose, outer * c0, outer * s0, 1.0F, r, g, b);
            v(vc, pose, inner * c0, inner * s0, 0.0F, r, g, b);
        }
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }

    private static void v(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float r, float g, float b) {
        // v is fixed at 0.5, so only the texture's middle row is sampled and u alone changes
        // across the band.
        vc.addVertex(pose, x, Y, z)
            .setColor(r, g, b, 1.0F)
            .setUv(u, 0.5F)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(15728880)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
