/*
 * Draws the shadow as one flat horizontal quad at the entity's position with the boss decal render
 * type. Its vertex colour is white, so the texture shows unchanged, and it takes the light passed
 * in. getTextureLocation chooses the texture by size, and render reuses that choice, so the quad's
 * size and its texture always agree.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.entity.csboss.attacks.AttackShadowEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * The ground shadow under an incoming projectile: a flat square decal centred on the entity, one block across
 * (the entity's width) when small, two when large, each size with its own texture.
 */
public class AttackShadowEntityRenderer extends EntityRenderer<AttackShadowEntity> {

    private static final ResourceLocation SMALL =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_shadow.png");
    private static final ResourceLocation LARGE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_shadow_large.png");

    /**
     * Half-widths: 0.5 gives the 1-block quad and 1.0 the 2-block one.
     */
    private static final float SMALL_HALF_SIZE = 0.5F;
    private static final float LARGE_HALF_SIZE = 1.0F;
    /** Just above the floor, against z-fighting. */
    private static final float Y = 0.03F;

    public AttackShadowEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackShadowEntity entity) {
        return entity.isLarge() ? LARGE : SMALL;
    }

    @Override
    public void render(AttackShadowEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        float h = entity.isLarge() ? LARGE_HALF_SIZE : SMALL_HALF_SIZE;
        // The pose is used as given, with no push or pop, because this quad adds no transform of
        // its own.
        VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(getTextureLocation(entity)));
        PoseStack.Pose pose = ps.last();
        // Corners run (-h,-h), (-h,h), (h,h), (h,-h) in x and z, with u following x and v
        // following z, so the texture lies flat along the world axes.
        v(vc, pose, -h, -h, 0.0F, 0.0F, packedLight);
        v(vc, pose, -h, h, 0.0F, 1.0F, packedLight);
        v(vc, pose, h, h, 1.0F, 1.0F, packedLight);
        v(vc, pose, h, -h, 1.0F, 0.0F, packedLight);
        // The base renderer still runs, for anything it draws on top of the decal.
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }

    /**
     * Uses the caller's packed light, unlike the projectile and the shockwave, so the shadow
     * darkens with its surroundings.
     */
    private static void v(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float w, int light) {
        vc.addVertex(pose, x, Y, z)
            .setColor(1.0F, 1.0F, 1.0F, 1.0F)
            .setUv(u, w)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(light)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
