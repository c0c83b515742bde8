/*
 * Adds four corner flags, one for each horizontal diagonal, to the side connections computed by
 * SideConnectedModelBlock. A corner flag is set only when both sides next to it are connected and
 * the block at the corner is also of this kind and accepts the connection. Corners are not direct
 * neighbours, so updateIndirectNeighbourShapes pushes recomputed states to them. rotate and mirror
 * move the flags along with the structure.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class DiagonalSideConnectedModelBlock extends SideConnectedModelBlock {
    public static final BooleanProperty NORTH_EAST = BooleanProperty.create("north_east");
    public static final BooleanProperty NORTH_WEST = BooleanProperty.create("north_west");
    public static final BooleanProperty SOUTH_EAST = BooleanProperty.create("south_east");
    public static final BooleanProperty SOUTH_WEST = BooleanProperty.create("south_west");

    /**
     * All four corners start unconnected; computeState sets them from the surroundings.
     */
    public DiagonalSideConnectedModelBlock(BlockBehaviour.Properties properties, ConnectedModelBlock.Settings settings) {
        super(properties, settings);
        registerDefaultState(defaultBlockState()
                .setValue(NORTH_EAST, false)
                .setValue(NORTH_WEST, false)
                .setValue(SOUTH_EAST, false)
                .setValue(SOUTH_WEST, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec rebuilds the block with this instance's settings, so it decodes as this
        // subclass rather than the parent.
        return simpleCodec(props -> new DiagonalSideConnectedModelBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // super adds the side properties that diagonal reads back from the computed state.
        super.createBlockStateDefinition(builder);
        builder.add(NORTH_EAST, NORTH_WEST, SOUTH_EAST, SOUTH_WEST);
    }

    @Override
    protected BlockState computeState(BlockState state, BlockGetter level, BlockPos pos) {
        // Sides are computed first because each corner flag depends on the two side flags held in
        // out. The original state is still passed as self for connectsTo.
        BlockState out = super.computeState(state, level, pos);
        return out
                .setValue(NORTH_EAST, diagonal(state, out, level, pos, Direction.NORTH, Direction.EAST))
                .setValue(NORTH_WEST, diagonal(state, out, level, pos, Direction.NORTH, Direction.WEST))
                .setValue(SOUTH_EAST, diagonal(state, out, level, pos, Direction.SOUTH, Direction.EAST))
                .setValue(SOUTH_WEST, diagonal(state, out, level, pos, Direction.SOUTH, Direction.WEST));
    }

    /**
     * Example: for NORTH and EAST the corner is at pos.north().east(). The result is true only if
     * out has both the north and east flags set, that position as ApparentState reports it holds a
     * DiagonalSideConnectedModelBlock, and connectsTo accepts it along NORTH.
     */
    private boolean diagonal(BlockState self, BlockState sides, BlockGetter level, BlockPos pos,
                             Direction vertical, Direction horizontal) {
        if (!sides.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(vertical))
                || !sides.getValue(PipeBlock.PROPERTY_BY_DIRECTION.get(horizontal))) {
            return false;
        }
        BlockState corner = ApparentState.at(level, pos.relative(vertical).relative(horizontal));
        return corner.getBlock() instanceof DiagonalSideConnectedModelBlock && connectsTo(self, corner, vertical);
    }

    @Override
    protected void updateIndirectNeighbourShapes(BlockState state, LevelAccessor level,
                                                 BlockPos pos, int flags, int recursionLeft) {
        // Shape updates reach only the six direct neighbours. Without this pass the four diagonal
        // blocks would keep stale corner flags.
        for (Direction vertical : new Direction[]{Direction.NORTH, Direction.SOUTH}) {
            for (Direction horizontal : new Direction[]{Direction.EAST, Direction.WEST}) {
                BlockPos cornerPos = pos.relative(vertical).relative(horizontal);
                BlockState corner = level.getBlockState(cornerPos);
                if (corner.getBlock() instanceof DiagonalSideConnectedModelBlock block) {
                    BlockState fixed = block.computeState(corner, level, cornerPos);
                    // Each property combination has one shared BlockState instance, so an identity
                    // comparison is enough to find a real change, and unchanged corners are not
                    // rewritten. flags and recursionLeft are passed on so the chain of updates
                    // stays bounded.
                    if (fixed != corner) {
                        level.setBlock(cornerPos, fixed, flags, recursionLeft);
                    }
                }
            }
        }
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        BlockState out = super.rotate(state, rotation);
        boolean ne = state.getValue(NORTH_EAST);
        boolean nw = state.getValue(NORTH_WEST);
        boolean se = state.getValue(SOUTH_EAST);
        boolean sw = state.getValue(SOUTH_WEST);
        // Each flag moves with its corner. A clockwise 90-degree turn carries the north-west
        // corner to north-east, so NORTH_EAST takes the old nw value, and the same holds around
        // all four corners. A 180-degree turn swaps opposite corners. NONE falls to default and
        // keeps the parent's result.
        return switch (rotation) {
            case CLOCKWISE_90 -> out
                    .setValue(NORTH_EAST, nw)
                    .setValue(SOUTH_EAST, ne)
                    .setValue(SOUTH_WEST, se)
                    .setValue(NORTH_WEST, sw);
            case CLOCKWISE_180 -> out
                    .setValue(NORTH_EAST, sw)
                    .setValue(SOUTH_EAST, nw)
                    .setValue(SOUTH_WEST, ne)
                    .setValue(NORTH_WEST, se);
            case COUNTERCLOCKWISE_90 -> out
                    .setValue(NORTH_EAST, se)
                    .setValue(SOUTH_EAST, sw)
                    .setValue(SOUTH_WEST, nw)
                    .setValue(NORTH_WEST, ne);
            default -> out;
        };
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState out = super.mirror(state, mirror);
        // LEFT_RIGHT swaps north with south on each side, and FRONT_BACK swaps east with west.
        // NONE keeps the parent's result.
        return switch (mirror) {
            case LEFT_RIGHT -> out
                    .setValue(NORTH_EAST, state.getValue(SOUTH_EAST))
                    .setValue(SOUTH_EAST, state.getValue(NORTH_EAST))
                    .setValue(NORTH_WEST, state.getValue(SOUTH_WEST))
                    .setValue(SOUTH_WEST, state.getValue(NORTH_WEST));
            case FRONT_BACK -> out
                    .setValue(NORTH_EAST, state.getValue(NORTH_WEST))
                    .setValue(NORTH_WEST, state.getValue(NORTH_EAST))
                    .setValue(SOUTH_EAST, state.getValue(SOUTH_WEST))
                    .setValue(SOUTH_WEST, state.getValue(SOUTH_EAST));
            default -> out;
        };
    }
}
