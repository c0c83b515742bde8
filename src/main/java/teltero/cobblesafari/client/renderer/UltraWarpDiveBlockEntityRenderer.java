/*
 * Draws the animated parts of an UltraWarpDive block entity each frame by passing its block state
 * and a continuous age value to UltraWarpDiveModels.renderPlacedParts.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.ultraspace.UltraWarpDiveBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.Level;

public class UltraWarpDiveBlockEntityRenderer implements BlockEntityRenderer<UltraWarpDiveBlockEntity> {

    public UltraWarpDiveBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(UltraWarpDiveBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Level level = blockEntity.getLevel();
        // Without a level there is no game time to animate from, so nothing is drawn.
        if (level == null) {
            return;
        }
        // Game time plus the partial tick gives smooth motion, and the low 8 bits of the position
        // hash add a 0 to 255 tick offset so neighbouring blocks animate out of step.
        float age = level.getGameTime() + partialTick + (blockEntity.getBlockPos().hashCode() & 0xFF);
        UltraWarpDiveModels.renderPlacedParts(blockEntity.getBlockState(), poseStack, bufferSource, age);
    }

    @Override
    public boolean shouldRenderOffScreen(UltraWarpDiveBlockEntity blockEntity) {
        return true;
    }
}
