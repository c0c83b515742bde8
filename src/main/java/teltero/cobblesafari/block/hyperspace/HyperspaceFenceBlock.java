/*
 * Gives a wall-style fence a custom outline: a turned post plus a top rail arm toward each
 * connected side. All sixteen combinations of the four arms are built once into OUTLINES. getShape
 * then picks one by turning the four wall-side properties into a four-bit index.
 */
package teltero.cobblesafari.block.hyperspace;

import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.WallBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.WallSide;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HyperspaceFenceBlock extends WallBlock {
    private static final VoxelShape POST = Shapes.or(
            Block.box(6, 0, 6, 10, 1, 10),
            Block.box(6.5, 1, 6.5, 9.5, 3, 9.5),
            Block.box(6, 3, 6, 10, 4, 10),
            Block.box(7, 4, 7, 9, 12, 9),
            Block.box(6.5, 12, 6.5, 9.5, 13, 9.5),
            Block.box(6, 13, 6, 10, 14, 10),
            Block.box(5.5, 14, 5.5, 10.5, 16, 10.5));
    /**
     * One arm drawn pointing north along the post's top cap, which BlockShapeUtils expands into a
     * shape per direction.
     */
    private static final Map<Direction, VoxelShape> ARMS = BlockShapeUtils.precompute(
            Block.box(5.5, 14, 0, 10.5, 16, 5.5), Direction.NORTH);
    /**
     * Must be declared after POST and ARMS, because static fields initialize in order and
     * buildOutlines reads both of them.
     */
    private static final VoxelShape[] OUTLINES = buildOutlines();

    public HyperspaceFenceBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    private static VoxelShape[] buildOutlines() {
        // This bit order must match index(): bit 0 is north, 1 is east, 2 is south and 3 is west.
        Direction[] order = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};
        VoxelShape[] out = new VoxelShape[16];
        for (int i = 0; i < out.length; i++) {
            VoxelShape shape = POST;
            for (int bit = 0; bit < order.length; bit++) {
                if ((i & (1 << bit)) != 0) {
                    shape = Shapes.or(shape, ARMS.get(order[bit]));
                }
            }
            out[i] = shape.optimize();
        }
        return out;
    }

    /**
     * LOW and TALL both set the bit, so wall height never changes the outline, and the UP property
     * is not read. For example, north and south connected gives 1|4 = 5, which is the post with
     * north and south arms.
     */
    private static int index(BlockState state) {
        int index = 0;
        if (state.getValue(NORTH_WALL) != WallSide.NONE) {
            index |= 1;
        }
        if (state.getValue(EAST_WALL) != WallSide.NONE) {
            index |= 2;
        }
        if (state.getValue(SOUTH_WALL) != WallSide.NONE) {
            index |= 4;
        }
        if (state.getValue(WEST_WALL) != WallSide.NONE) {
            index |= 8;
        }
        return index;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return OUTLINES[index(state)];
    }
}
