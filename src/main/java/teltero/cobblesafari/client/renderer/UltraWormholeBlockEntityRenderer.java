/*
 * Draws a block entity's vortex each frame through UltraWormholeVortex.render after lifting it and
 * rotating it about the block centre. Yaw and Z spin are blended between their previous and
 * current values with partialTick, and the colour comes from WarpRideClientTints for the entity's
 * type id.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import teltero.cobblesafari.block.dungeon.UltraWormholeBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.util.Mth;

/**
 * Renders the wormhole vortex lifted above the block, on its interpolated yaw, a fixed tilt and
 * an interpolated Z roll.
 */
public class UltraWormholeBlockEntityRenderer implements BlockEntityRenderer<UltraWormholeBlockEntity> {

    private static final float LIFT = 0.25F;
    private static final float TILT_DEGREES = 15.0F;

    public UltraWormholeBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(UltraWormholeBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        // rotLerp takes the shorter way around, so a change from 350 to 10 degrees blends through
        // 0 instead of sweeping back across 180.
        float yaw = Mth.rotLerp(partialTick, blockEntity.getPreviousYaw(), blockEntity.getCurrentYaw());
        float spinZ = Mth.rotLerp(partialTick, blockEntity.getPreviousSpinZ(), blockEntity.getCurrentSpinZ());
        int tint = WarpRideClientTints.tintFor(blockEntity.getTypeId());

        poseStack.pushPose();
        // The lift is applied before centring, so the rotation pivot sits 0.25 blocks above the
        // block centre.
        poseStack.translate(0.0, LIFT, 0.0);
        poseStack.translate(0.5, 0.5, 0.5);
        // Yaw, then the fixed tilt and the Z roll nested inside it.
        poseStack.mulPose(Axis.YP.rotationDegrees(yaw));
        poseStack.mulPose(Axis.XP.rotationDegrees(TILT_DEGREES));
        poseStack.mulPose(Axis.ZP.rotationDegrees(spinZ));
        poseStack.translate(-0.5, -0.5, -0.5);
        // 15728880 equals 0xF000F0, the full-brightness light value, so the vortex ignores the
        // packedLight passed in.
        UltraWormholeVortex.render(poseStack.last(), bufferSource, tint, 1.0F,
                0.0625F,
                15728880, false);
        poseStack.popPose();
    }

    /** Extends the render distance to 128 blocks. */
    @Override
    public int getViewDistance() {
        return 128;
    }

    @Override
    public boolean shouldRenderOffScreen(UltraWormholeBlockEntity blockEntity) {
        return true;
    }
}
