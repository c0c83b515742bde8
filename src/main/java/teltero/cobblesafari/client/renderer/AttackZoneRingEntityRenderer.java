/*
 * Draws a colored ground ring around the attack entity: a fill annulus from the inner to the outer
 * radius, and a stronger border annulus on the outer rim, each at a fixed height. render reads the
 * radii, alpha and packed RGB from the entity each frame. drawAnnulus splits a ring into wedge
 * quads that it emits through vertex, all on the white texture, so the vertex color sets the look.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

/**
 * Renders a flat ground disc/ring on the XZ plane (a full disc when inner = 0), drawn as a
 * series of colored quads, plus a brighter border band along the outer edge.
 */
public class AttackZoneRingEntityRenderer extends EntityRenderer<AttackZoneRingEntity> {

    private static final ResourceLocation WHITE = ResourceLocation.withDefaultNamespace("textures/misc/white.png");

    /**
     * Number of wedges per annulus; each wedge covers 360/96 = 3.75 degrees.
     */
    private static final int SEGMENTS = 96;
    /** Ride just above the deck to beat z-fighting with water / ground. */
    private static final float FILL_Y = 0.0625F;
    /**
     * The border sits 1/32 block above the fill, so it draws on its own plane rather than the
     * fill's.
     */
    private static final float BORDER_Y = FILL_Y + 0.03125F;
    private static final float BORDER_WIDTH = 0.12F;

    public AttackZoneRingEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackZoneRingEntity entity) {
        return WHITE;
    }

    @Override
    public void render(AttackZoneRingEntity entity, float yaw, float partialTicks,
                       PoseStack ms, MultiBufferSource buffer, int packedLight) {
        float outer = entity.getOuter();
        float inner = Math.max(0.0F, entity.getInner());
        float alpha = Mth.clamp(entity.getAlpha(), 0.0F, 1.0F);
        // Returns early, skipping super.render as well, when the ring has no area or is almost
        // fully faded. A negative inner radius was already clamped to 0, which draws a full disc.
        if (outer <= inner || alpha <= 0.01F) {
            return;
        }

        int rgb = entity.getColorRgb();
        // Unpacks 0xRRGGBB into channels from 0 to 1; for example, 0xFF8000 gives 1.0, about 0.502
        // and 0.0.
        float cr = ((rgb >> 16) & 0xFF) / 255.0F;
        float cg = ((rgb >> 8) & 0xFF) / 255.0F;
        float cb = (rgb & 0xFF) / 255.0F;

        PoseStack.Pose pose = ms.last();
        VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(WHITE));

        drawAnnulus(vc, pose, packedLight, FILL_Y, inner, outer, cr, cg, cb, alpha);

        // The border band covers the outer 0.12 of the radius and never reaches inside inner.
        // Outer 5 with inner 0 gives a band from 4.88 to 5, while outer 3 with inner 2.95 gives
        // 2.95 to 3.
        float borderInner = Math.max(inner, outer - BORDER_WIDTH);
        // The border is 1.8 times as opaque as the fill, capped at 1: a fill of 0.5 gives 0.9, and
        // a fill of 0.6 gives 1.0.
        float borderAlpha = Math.min(1.0F, alpha * 1.8F);
        drawAnnulus(vc, pose, packedLight, BORDER_Y, borderInner, outer, cr, cg, cb, borderAlpha);

        super.render(entity, yaw, partialTicks, ms, buffer, packedLight);
    }

    private static void drawAnnulus(VertexConsumer vc, PoseStack.Pose pose, int light, float y,
                                    float inner, float outer, float r, float g, float b, float a) {
        for (int i = 0; i < SEGMENTS; i++) {
            float ang0 = (float) (Math.PI * 2.0 * i / SEGMENTS);
            float ang1 = (float) (Math.PI * 2.0 * (i + 1) / SEGMENTS);
            float cos0 = Mth.cos(ang0);
            float sin0 = Mth.sin(ang0);
            float cos1 = Mth.cos(ang1);
            float sin1 = Mth.sin(ang1);
            // Each wedge is a quad from the inner to the outer radius between two angles, emitted
            // once in each winding order so it shows from above and below.
            vertex(vc, pose, inner * cos0, y, inner * sin0, r, g, b, a, light);
            vertex(vc, pose, outer * cos0, y, outer * sin0, r, g, b, a, light);
            vertex(vc, pose, outer * cos1, y, outer * sin1, r, g, b, a, light);
            vertex(vc, pose, inner * cos1, y, inner * sin1, r, g, b, a, light);
            vertex(vc, pose, inner * cos1, y, inner * sin1, r, g, b, a, light);
            vertex(vc, pose, outer * cos1, y, outer * sin1, r, g, b, a, light);
            vertex(vc, pose, outer * cos0, y, outer * sin0, r, g, b, a, light);
            vertex(vc, pose, inner * cos0, y, inner * sin0, r, g, b, a, light);
        }
    }

    private static void vertex(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float z,
                               float r, float g, float b, float a, int light) {
        vc.addVertex(pose, x, y, z)
                .setColor(r, g, b, a)
                .setUv(0.0F, 0.0F)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
