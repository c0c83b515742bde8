/*
 * Draws a flat, two-sided square decal for the air slash attack entity. The decal is lifted
 * slightly above the entity's origin, turned to its heading and spun about the vertical axis over
 * time. render builds the pose, then emits two four-vertex quads through v, one for each face,
 * using the shared decal render type.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import teltero.cobblesafari.entity.csboss.attacks.AttackAirSlashEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

/** Two-sided spinning decal for the Air Slash attack. */
public class AttackAirSlashEntityRenderer extends EntityRenderer<AttackAirSlashEntity> {

    private static final ResourceLocation TEXTURE =
        ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/entity/csboss/attack_airslash.png");

    /**
     * Half the side length, so the decal is a 2 by 2 block square centered on the entity.
     */
    private static final float HALF_SIZE = 1.0F;
    private static final float CENTER_Y = 0.25F;
    /** Spin speed in degrees per entity tick. */
    private static final float SPIN_DEGREES_PER_TICK = 24.0F;

    public AttackAirSlashEntityRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    @Override
    public ResourceLocation getTextureLocation(AttackAirSlashEntity entity) {
        return TEXTURE;
    }

    @Override
    public void render(AttackAirSlashEntity entity, float yaw, float partialTicks,
                       PoseStack ps, MultiBufferSource buffer, int packedLight) {
        // The push and pop pair keeps the heading and spin from leaking into super.render.
        ps.pushPose();
        ps.translate(0.0F, CENTER_Y, 0.0F);
        // Align with the flight heading, then spin around the vertical axis.
        ps.mulPose(Axis.YP.rotationDegrees(-entity.getHeading()));
        // The angle grows with tickCount plus partialTicks, so it moves smoothly between ticks; at
        // 24 degrees per tick, one full turn takes 15 ticks.
        ps.mulPose(Axis.YP.rotationDegrees((entity.tickCount + partialTicks) * SPIN_DEGREES_PER_TICK));
        VertexConsumer vc = buffer.getBuffer(CsBossRenderTypes.decal(TEXTURE));
        PoseStack.Pose pose = ps.last();
        // The first four vertices wind one way with an upward normal, and the last four repeat the
        // corners in reverse order with a downward normal, so a face shows from above and from
        // below.
        v(vc, pose, -HALF_SIZE, -HALF_SIZE, 0.0F, 0.0F, 1.0F);
        v(vc, pose, -HALF_SIZE, HALF_SIZE, 0.0F, 1.0F, 1.0F);
        v(vc, pose, HALF_SIZE, HALF_SIZE, 1.0F, 1.0F, 1.0F);
        v(vc, pose, HALF_SIZE, -HALF_SIZE, 1.0F, 0.0F, 1.0F);
        v(vc, pose, HALF_SIZE, -HALF_SIZE, 1.0F, 0.0F, -1.0F);
        v(vc, pose, HALF_SIZE, HALF_SIZE, 1.0F, 1.0F, -1.0F);
        v(vc, pose, -HALF_SIZE, HALF_SIZE, 0.0F, 1.0F, -1.0F);
        v(vc, pose, -HALF_SIZE, -HALF_SIZE, 0.0F, 0.0F, -1.0F);
        ps.popPose();
        super.render(entity, yaw, partialTicks, ps, buffer, packedLight);
    }

    /**
     * Places a vertex on the local XZ plane at y zero with a white color. It uses a fixed light
     * value, not the packedLight given to render. w is the V texture coordinate.
     */
    private static void v(VertexConsumer vc, PoseStack.Pose pose, float x, float z, float u, float w, float ny) {
        vc.addVertex(pose, x, 0.0F, z)
            .setColor(1.0F, 1.0F, 1.0F, 1.0F)
            .setUv(u, w)
            .setOverlay(OverlayTexture.NO_OVERLAY)
            .setLight(15728880)
            .setNormal(pose, 0.0F, ny, 0.0F);
    }
}
