/*
 * Renders the dungeon portal block entity by packing the state's facing and portal type, the
 * animation time and the frame's render inputs into one context object. That context goes to
 * DungeonPortalAppearances.renderSafely together with the block entity's appearance dungeon id. No
 * drawing happens in this class itself.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.api.client.DungeonPortalAppearances;
import teltero.cobblesafari.api.client.DungeonPortalRenderContext;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

public class DungeonPortalBlockEntityRenderer implements BlockEntityRenderer<DungeonPortalBlockEntity> {

    private final BlockRenderDispatcher blockRenderDispatcher;

    public DungeonPortalBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderDispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(DungeonPortalBlockEntity blockEntity, float partialTick, PoseStack poseStack,
            MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        BlockState blockState = blockEntity.getBlockState();
        // getValue needs the state to carry both FACING and PORTAL_TYPE, so this renderer only
        // fits portal block states.
        Direction facing = blockState.getValue(DungeonPortalBlock.FACING);
        DungeonPortalBlock.PortalType portalType = blockState.getValue(DungeonPortalBlock.PORTAL_TYPE);

        DungeonPortalRenderContext context = new DungeonPortalRenderContext(
                blockEntity,
                blockState,
                facing,
                portalType,
                partialTick,
                DungeonPortalLikeRenderer.animationTime(blockEntity, partialTick),
                poseStack,
                bufferSource,
                packedLight,
                packedOverlay,
                blockRenderDispatcher);

        DungeonPortalAppearances.renderSafely(blockEntity.getAppearanceDungeonId(), context);
    }

    /**
     * Returning true keeps the renderer from being culled when the block's own position leaves the
     * view.
     */
    @Override
    public boolean shouldRenderOffScreen(DungeonPortalBlockEntity blockEntity) {
        return true;
    }

    @Override
    public int getViewDistance() {
        // Renders within 256 blocks, a wider range than the default of 64.
        return 256;
    }
}
