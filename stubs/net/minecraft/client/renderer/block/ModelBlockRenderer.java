// Stand-in for Minecraft's ModelBlockRenderer: puts a baked model's quads into a vertex buffer, in the given colour
// and light (the state's tint is not looked up here).
package net.minecraft.client.renderer.block;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class ModelBlockRenderer {
    private static final Direction[] SIDES = {Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST, null};

    public void renderModel(PoseStack.Pose pose, VertexConsumer consumer, @Nullable BlockState state, BakedModel model,
                            float red, float green, float blue, int light, int overlay) {
        RandomSource random = RandomSource.create();
        for (Direction side : SIDES) {
            random.setSeed(42L);
            for (BakedQuad quad : model.getQuads(state, side, random)) {
                consumer.putBulkData(pose, quad, red, green, blue, 1.0F, light, overlay);
            }
        }
    }

    /** A block's model at its place in the level, in the level's light (full here), every face when not culling. */
    public void tesselateBlock(BlockGetter level, BakedModel model, BlockState state, BlockPos pos, PoseStack poseStack,
                               VertexConsumer consumer, boolean checkSides, RandomSource random, long seed, int packedOverlay) {
        // The checkSides argument is ignored here and every face is drawn flat, unlike Minecraft,
        // which skips faces that neighbouring blocks hide when it is true and uses the level's
        // light.
        for (Direction side : SIDES) {
            random.setSeed(seed);
            for (BakedQuad quad : model.getQuads(state, side, random)) {
                consumer.putBulkData(poseStack.last(), quad, 1.0F, 1.0F, 1.0F, 1.0F, 0xF000F0, packedOverlay);
            }
        }
    }
}
