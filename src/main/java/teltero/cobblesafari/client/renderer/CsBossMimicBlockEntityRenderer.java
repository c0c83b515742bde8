package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.block.csboss.CsBossMimicBlockEntity;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Renders a mimic block in its solid form as the block it disguises as: the resolved state stored
 * in the block entity ({@link CsBossMimicBlockEntity#getResolvedMimicState()}), else the default
 * state of the target block picked from the blockstate.
 */
public class CsBossMimicBlockEntityRenderer implements BlockEntityRenderer<CsBossMimicBlockEntity> {

    private final BlockRenderDispatcher blockRenderDispatcher;

    public CsBossMimicBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderDispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(CsBossMimicBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState blockState = blockEntity.getBlockState();
        // Draws only a mimic block in its solid form; any other state renders nothing here.
        if (!(blockState.getBlock() instanceof CsBossMimicBlock) || !CsBossMimicBlock.isSolid(blockState)) {
            return;
        }
        BlockState disguisedState = blockEntity.getResolvedMimicState();
        // With no resolved state stored, falls back to the default state of the target block.
        if (disguisedState == null) {
            disguisedState = CsBossMimicBlock.targetBlock(blockEntity.getTargetId(blockState)).defaultBlockState();
        }
        // Rocks are shown only through their placed parts, not as a plain block.
        if (!disguisedState.is(ModBlocks.ULTRAWARPDIVE_ROCKS)) {
            blockRenderDispatcher.renderSingleBlock(disguisedState, poseStack, bufferSource, packedLight, packedOverlay);
        }
        // Placed parts are animated by game time, so they are skipped while the block entity has
        // no level.
        if (blockEntity.getLevel() != null) {
            // Adds a per-position offset of 0 to 255 ticks, so neighbouring mimics do not animate
            // in step.
            float age = blockEntity.getLevel().getGameTime() + partialTick + (blockEntity.getBlockPos().hashCode() & 0xFF);
            UltraWarpDiveModels.renderPlacedParts(disguisedState, poseStack, bufferSource, age);
        }
    }

    @Override
    public boolean shouldRenderOffScreen(CsBossMimicBlockEntity blockEntity) {
        // Checks only the stored resolved state; the default-state fallback never turns on
        // off-screen rendering.
        BlockState state = blockEntity.getResolvedMimicState();
        // Placed parts of these states can reach beyond the block's own bounds.
        return state != null && (state.is(ModBlocks.ULTRAWARPDIVE_ROCKS) || state.is(ModBlocks.ULTRAWARPDIVE_NEGATIVE));
    }
}
