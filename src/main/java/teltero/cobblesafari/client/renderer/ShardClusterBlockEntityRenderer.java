/*
 * Draws a shard cluster's block model through the block-entity renderer, so whether it appears is
 * decided on every frame on the client. render returns early when the level or local player is
 * missing, when shard clusters are disabled on the client and the player is not in creative mode,
 * or when the block state is marked cleared. Otherwise it tessellates the state's baked model at
 * the block position with the level's lighting, using the moving-block render type.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.hyperspace.ObstacleBlock;
import teltero.cobblesafari.block.hyperspace.ShardClusterBlockEntity;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public class ShardClusterBlockEntityRenderer implements BlockEntityRenderer<ShardClusterBlockEntity> {

    private final BlockRenderDispatcher blockRenderDispatcher;
    /**
     * One random source reused for every call; the per-position seed passed to tesselateBlock
     * decides the outcome, not this object's earlier state.
     */
    private final RandomSource random = RandomSource.create();

    public ShardClusterBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
        this.blockRenderDispatcher = context.getBlockRenderDispatcher();
    }

    @Override
    public void render(ShardClusterBlockEntity blockEntity, float partialTicks, PoseStack poseStack,
                       MultiBufferSource bufferSource, int packedLight, int packedOverlay) {
        Minecraft minecraft = Minecraft.getInstance();
        Player player = minecraft.player;
        Level level = blockEntity.getLevel();
        if (level == null || player == null) return;
        // Creative players still see clusters when the client setting is off.
        if (!ShardClusterSettings.clientEnabled() && !player.isCreative()) return;

        BlockState state = blockEntity.getBlockState();
        // A cleared cluster keeps its block entity but draws nothing.
        if (state.getValue(ObstacleBlock.CLEARED)) return;
        BlockPos pos = blockEntity.getBlockPos();

        BakedModel model = blockRenderDispatcher.getBlockModel(state);
        // false turns off neighbour face culling so every face is drawn; state.getSeed(pos) keeps
        // random model variants stable at each position across frames.
        blockRenderDispatcher.getModelRenderer().tesselateBlock(level, model, state, pos,
                poseStack, bufferSource.getBuffer(ItemBlockRenderTypes.getMovingBlockRenderType(state)),
                false, random, state.getSeed(pos), packedOverlay);
    }
}
