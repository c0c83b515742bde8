/*
 * Keeps four boolean side flags and recomputes them in computeState from how each horizontal
 * neighbour appears through ApparentState.at. connectsTo decides each flag. shapeIndex packs the
 * flags into a 0 to 15 mask for subclasses. rotate and mirror move the flags along with the block.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.PipeBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * Connected model block with a flag per horizontal side, set where the neighbour on that side (as
 * it appears) is the same block.
 */
public class SideConnectedModelBlock extends ConnectedModelBlock {
    /** The side flags, in the bit order of shapeIndex. */
    private static final Direction[] SIDES = {Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST};

    public SideConnectedModelBlock(BlockBehaviour.Properties properties, ConnectedModelBlock.Settings settings) {
        super(properties, settings);
        BlockState state = defaultBlockState();
        // All sides start unjoined; computeState sets them from the neighbours.
        for (Direction side : SIDES) {
            state = state.setValue(flag(side), false);
        }
        registerDefaultState(state);
    }

    private static BooleanProperty flag(Direction side) {
        // Reuses the standard pipe-style side properties, one named after each direction.
        return PipeBlock.PROPERTY_BY_DIRECTION.get(side);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(props -> new SideConnectedModelBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(flag(Direction.NORTH), flag(Direction.EAST), flag(Direction.SOUTH), flag(Direction.WEST));
    }

    @Override
    protected BlockState computeState(BlockState state, BlockGetter level, BlockPos pos) {
        BlockState out = state;
        for (Direction side : SIDES) {
            // Each side's flag is recomputed from scratch, so a side that stopped matching is
            // cleared just as a new match is set.
            out = out.setValue(flag(side), connectsTo(state, ApparentState.at(level, pos.relative(side)), side));
        }
        return out;
    }

    /** Whether this block joins {@code other}, which lies toward {@code direction}: it must be the same block. */
    protected boolean connectsTo(BlockState self, BlockState other, Direction direction) {
        return other.is(self.getBlock());
    }

    /** The joined sides as a mask: bit 0 north, bit 1 east, bit 2 south, bit 3 west. */
    protected static int shapeIndex(BlockState state) {
        int index = 0;
        for (int bit = 0; bit < SIDES.length; bit++) {
            if (state.getValue(flag(SIDES[bit]))) {
                // Example: north and south joined give 1 | 4 = 5; all four sides give 15.
                index |= 1 << bit;
            }
        }
        return index;
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        BlockState out = state;
        for (Direction side : SIDES) {
            // Values are read from the unrotated state and written to the turned side, so no flag
            // already moved in this loop is read back. A clockwise quarter turn moves the north
            // flag to east.
            out = out.setValue(flag(rotation.rotate(side)), state.getValue(flag(side)));
        }
        return out;
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState out = state;
        for (Direction side : SIDES) {
            // Same scheme as rotate, with each flag moved to its mirrored side.
            out = out.setValue(flag(mirror.mirror(side)), state.getValue(flag(side)));
        }
        return out;
    }
}
