/*
 * Gives a side-connecting planter a full cube body topped by a rim, where the rim on each side is
 * dropped according to the index from SideConnectedModelBlock. All sixteen outlines are
 * precomputed in SHAPES, and shapeFor picks one by shapeIndex. The support shape stays fixed at
 * BlockShapeUtils.CAPPED_SUPPORT whatever the connections are.
 */
package teltero.cobblesafari.block.hyperspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.ConnectedModelBlock;
import teltero.cobblesafari.block.base.SideConnectedModelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HyperspacePlanterBlock extends SideConnectedModelBlock {
    private static final VoxelShape BODY = Block.box(0, 0, 0, 16, 16, 16);

    /**
     * Rim pieces run from height 16 to 20 and reach 2 pixels past the block edge.
     */
    private static final VoxelShape SIDE_NORTH = Block.box(0, 16, -2, 16, 20, 2);
    private static final VoxelShape SIDE_EAST = Block.box(14, 16, 0, 18, 20, 16);
    private static final VoxelShape SIDE_SOUTH = Block.box(0, 16, 14, 16, 20, 18);
    private static final VoxelShape SIDE_WEST = Block.box(-2, 16, 0, 2, 20, 16);

    /**
     * Corner posts fill the outside corner gap where two rims meet.
     */
    private static final VoxelShape POST_NE = Block.box(16, 16, -2, 18, 20, 0);
    private static final VoxelShape POST_SE = Block.box(16, 16, 16, 18, 20, 18);
    private static final VoxelShape POST_SW = Block.box(-2, 16, 16, 0, 20, 18);
    private static final VoxelShape POST_NW = Block.box(-2, 16, -2, 0, 20, 0);

    private static final VoxelShape[] SHAPES = buildShapes();

    public HyperspacePlanterBlock(BlockBehaviour.Properties properties, ConnectedModelBlock.Settings settings) {
        super(properties, settings);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(props -> new HyperspacePlanterBlock(props, settings));
    }

    private static VoxelShape[] buildShapes() {
        VoxelShape[] sides = {SIDE_NORTH, SIDE_EAST, SIDE_SOUTH, SIDE_WEST};
        VoxelShape[] posts = {POST_NE, POST_SE, POST_SW, POST_NW};
        VoxelShape[] out = new VoxelShape[16];
        for (int i = 0; i < out.length; i++) {
            VoxelShape shape = BODY;
            for (int side = 0; side < 4; side++) {
                // A set bit leaves that side's rim out. Each post sits between its side and the
                // next side clockwise, so NE lies between north and east. For example, index 1
                // drops the north rim and keeps east, south and west, so only the SE and SW posts
                // are added.
                boolean open = (i & (1 << side)) == 0;
                boolean nextOpen = (i & (1 << ((side + 1) % 4))) == 0;
                if (open) {
                    shape = Shapes.or(shape, sides[side]);
                }
                if (open && nextOpen) {
                    shape = Shapes.or(shape, posts[side]);
                }
            }
            out[i] = shape.optimize();
        }
        return out;
    }

    @Override
    protected VoxelShape shapeFor(BlockState state) {
        return SHAPES[shapeIndex(state)];
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return BlockShapeUtils.CAPPED_SUPPORT;
    }
}
