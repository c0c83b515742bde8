/*
 * Draws the portal block's own model from its block entity, in the translucent layer, as a lower
 * cell and an upper cell stacked one block apart. Both cells are shifted half a block toward the
 * right of the block's facing. Each cell is lit by the world light at its own position.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.dungeon.UltraEntrancePortalBlock;
import teltero.cobblesafari.block.dungeon.UltraEntrancePortalBlockEntity;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Draws the portal's block model for both of its cells, shifted half a block to the right of
 * its facing, translucent. Renders off-screen too.
 */
public class UltraEntrancePortalBlockEntityRenderer implements BlockEntityRenderer<UltraEntrancePortalBlockEntity> {

    public UltraEntrancePortalBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
    }

    @Override
    public void render(UltraEntrancePortalBlockEntity blockEntity, float partialTick, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState state = blockEntity.getBlockState();
        // The block state may no longer be a portal, and the light lookup below needs a level, so
        // it draws nothing in either case.
        if (!(state.getBlock() instanceof UltraEntrancePortalBlock) || blockEntity.getLevel() == null) {
            return;
        }
        // Shift the model half a block to the right of the portal's facing.
        Direction right = UltraEntrancePortalBlock.rightOf(state.getValue(UltraEntrancePortalBlock.FACING));
        BlockRenderDispatcher dispatcher = Minecraft.getInstance().getBlockRenderer();
        // The cell above is drawn with the upper-half state.
        BlockState upper = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        BlockPos pos = blockEntity.getBlockPos();
        // Wrapping both cells in this push and pop keeps the shifts from leaking into later draws.
        poseStack.pushPose();
        // For example, a right of EAST has steps (1, 0, 0), so the model moves +0.5 along x.
        poseStack.translate(right.getStepX() * 0.5, 0, right.getStepZ() * 0.5);
        renderCell(dispatcher, poseStack, bufferSource, state,
            LevelRenderer.getLightColor(blockEntity.getLevel(), pos), packedOverlay);
        // This stacks on the sideways shift, so the upper cell keeps the same offset.
        poseStack.translate(0, 1, 0);
        renderCell(dispatcher, poseStack, bufferSource, upper,
            LevelRenderer.getLightColor(blockEntity.getLevel(), pos.above()), packedOverlay);
        poseStack.popPose();
    }

    private static void renderCell(BlockRenderDispatcher dispatcher, PoseStack poseStack, MultiBufferSource bufferSource,
                                   BlockState state, int packedLight, int packedOverlay) {
        // No tint is applied, since the colour factors are all 1.
        dispatcher.getModelRenderer().renderModel(poseStack.last(),
            bufferSource.getBuffer(RenderType.translucent()), state, dispatcher.getBlockModel(state),
            1.0F, 1.0F, 1.0F, packedLight, packedOverlay);
    }

    @Override
    public boolean shouldRenderOffScreen(UltraEntrancePortalBlockEntity blockEntity) {
        // The drawn model reaches past the block's own cell, upward and sideways.
        return true;
    }
}
