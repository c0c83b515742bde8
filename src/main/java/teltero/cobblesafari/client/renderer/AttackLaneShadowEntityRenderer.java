/*
 * Draws a lane shadow decal flat on the ground. The decal starts at the entity and runs along
 * local +X after turning by the entity's heading. render reads alpha, length and width from the
 * entity each frame. quad emits each segment twice with opposite winding, and v writes the
 * vertices at a fixed small height with that alpha.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import teltero.cobblesafari.entity.csboss.attacks.AttackLaneShadowEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * Dark projected shadow on the ground: a flat rectangle along the entity's heading, sized by the
 * entity's length and width. The alpha tracks the entity's fade progress. Triple-quad layout
 * (padding / core / padding) keeps a smooth falloff at both ends.
 */
public class AttackLaneShadowEntityRenderer extends EntityRenderer<AttackLaneShadowEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_shadow_large.png");

    /**
     * Height above the entity origin for every vertex, a small lift off the ground surface.
     */
    private static final float Y = 0.03F;

    public AttackLaneShadowEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackLaneShadowEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(AttackLaneShadowEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        float alpha = entity.getAlpha();
        // Near-zero alpha skips the geometry, but super.render still runs.
        if (alpha > 0.001F) {
            float len = entity.getLength();
            float hw = entity.getWidth() * 0.5F;
            ps.pushPose();
            ps.mulPose(Axis.YP.rotationDegrees(-entity.getHeading()));
            VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(TEXTURE));
            PoseStack.Pose pose = ps.last();
            // The start cap spans x from -hw to 0 with U from 0 to 0.5. The core spans 0 to len
            // and holds U at 0.5, stretching the middle texture column. The end cap spans len to
            // len+hw with U from 0.5 to 1. For example, length 6 and width 2 give x ranges -1..0,
            // 0..6 and 6..7.
            quad(vc, pose, -hw, 0.0F, 0.0F, 0.5F, hw, packedLight, alpha);
            quad(vc, pose, 0.0F, len, 0.5F, 0.5F, hw, packedLight, alpha);
            quad(vc, pose, len, len + hw, 0.5F, 1.0F, hw, packedLight, alpha);
            ps.popPose();
        }
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }

    /**
     * Emits the same rectangle twice with reversed vertex order so it shows from either side, and
     * both copies keep an upward normal. V runs from 0 at -hw to 1 at +hw.
     */
    private static void quad(VertexConsumer vc, PoseStack.Pose pose, float x0, float x1, float u0, float u1, float hw,
                             int light, float alpha) {
        v(vc, pose, x0, -hw, u0, 0.0F, light, alpha);
        v(vc, pose, x0, hw, u0, 1.0F, light, alpha);
        v(vc, pose, x1, hw, u1, 1.0F, light, alpha);
        v(vc, pose, x1, -hw, u1, 0.0F, light, alpha);
        v(vc, pose, x0, -hw, u0, 0.0F, light, alpha);
        v(vc, pose, x1, -hw, u1, 0.0F, light, alpha);
        v(vc, pose, x1, hw, u1, 1.0F, light, alpha);
        v(vc, pose, x0, hw, u0, 1.0F, light, alpha);
    }

    private static void v(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float w, int light,
                          float alpha) {
        vc.addVertex(pose, x, Y, z)
            .setColor(1.0F, 1.0F, 1.0F, alpha)
            .setUv(u, w)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
