/*
 * Draws the pile projectile as one camera-facing textured quad with the boss decal render type,
 * tinted by the entity's kind and lit at full brightness. render picks the tint, lifts the quad to
 * the entity's middle and turns it to the camera. It then emits four corners through v before
 * handing over to the base renderer.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import teltero.cobblesafari.entity.csboss.attacks.AttackPileProjectileEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/**
 * An arcing pile: a ball the entity's size (0.8 blocks), a quad always turned to the camera, tinted by what the
 * pile carries (fire glows orange). Drawn full-bright.
 */
public class AttackPileProjectileEntityRenderer extends EntityRenderer<AttackPileProjectileEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_shadowball.png");

    /**
     * Half the quad's side: 0.4 gives the 0.8-block ball.
     */
    private static final float HALF_SIZE = 0.4F;
    private static final int FIRE_RGB = 0xFF7A1F;

    public AttackPileProjectileEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackPileProjectileEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(AttackPileProjectileEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        // The switch expression covers every kind with no default, so a new kind in the enum will
        // not compile here until it is given a colour.
        int rgb = switch (entity.getKind()) {
            case FIRE -> FIRE_RGB;
        };
        // Unpacks 0xRRGGBB into channels from 0 to 1: 0xFF7A1F gives r 1.0, g 122/255 ≈ 0.478, b
        // 31/255 ≈ 0.122.
        float r = ((rgb >> 16) & 0xFF) / 255.0F;
        float g = ((rgb >> 8) & 0xFF) / 255.0F;
        float b = (rgb & 0xFF) / 255.0F;
        // Push and pop keep the lift and the camera rotation out of the base renderer's drawing
        // below.
        ps.pushPose();
        // Centred on the entity's middle, facing the camera.
        ps.translate(0.0F, HALF_SIZE, 0.0F);
        ps.mulPose(entityRenderDispatcher.cameraOrientation());
        VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(TEXTURE));
        PoseStack.Pose pose = ps.last();
        // Corners run counter-clockwise from the bottom left, with v set to 1 at the bottom so the
        // texture reads upright.
        v(vc, pose, -HALF_SIZE, -HALF_SIZE, 0.0F, 1.0F, r, g, b);
        v(vc, pose, HALF_SIZE, -HALF_SIZE, 1.0F, 1.0F, r, g, b);
        v(vc, pose, HALF_SIZE, HALF_SIZE, 1.0F, 0.0F, r, g, b);
        v(vc, pose, -HALF_SIZE, HALF_SIZE, 0.0F, 0.0F, r, g, b);
        ps.popPose();
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }

    private static void v(VertexConsumer vc, PoseStack.Pose pose, float x, float y, float u, float w, float r, float g, float b) {
        // 15728880 is the packed full-bright light value, so the world's packedLight is not used
        // for the ball.
        vc.addVertex(pose, x, y, 0.0F)
            .setColor(r, g, b, 1.0F)
            .setUv(u, w)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(15728880)
            .setNormal(pose, 0.0F, 1.0F, 0.0F);
    }
}
