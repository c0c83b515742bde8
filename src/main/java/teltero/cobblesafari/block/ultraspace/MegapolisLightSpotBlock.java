/*
 * A directional redstone relay: it reads power from its back and sides, and from a non-wire block
 * in front, stores it in POWERED, and DELAY_TICKS later sets EMITTING to match, sending full
 * strength only to the block it faces. Placement and neighbour changes run refreshInput, which
 * stores the input and schedules a tick, and tick flips EMITTING through setEmitting. Every state
 * write here uses UPDATE_CLIENTS only, so setEmitting and removal notify the front block by hand.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public class MegapolisLightSpotBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<MegapolisLightSpotBlock> CODEC = simpleCodec(MegapolisLightSpotBlock::new);
    public static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    public static final BooleanProperty EMITTING = BooleanProperty.create("emitting");
    /**
     * Game ticks from an input change to the output change, and also the shortest output pulse
     * (see tick).
     */
    public static final int DELAY_TICKS = 8;
    private static final int FULL_SIGNAL = 15;

    public MegapolisLightSpotBlock(Properties properties) {
        super(properties);
        this.registerDefaultState((this.stateDefinition.any())
                .setValue(FACING, Direction.NORTH)
                .setValue(POWERED, false)
                .setValue(EMITTING, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, POWERED, EMITTING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The output side points the way the placing player looks; EMITTING starts false and
        // catches up on the tick that onPlace schedules.
        Direction facing = context.getHorizontalDirection();
        return defaultBlockState().setValue(FACING, facing)
                .setValue(POWERED, hasInput(context.getLevel(), context.getClickedPos(), facing));
    }

    // Reads power from the back and sides; the front counts only when it is not redstone wire.
    private static boolean hasInput(Level level, BlockPos pos, Direction facing) {
        for (Direction side : new Direction[]{facing.getOpposite(), facing.getClockWise(), facing.getCounterClockWise()}) {
            if (level.getSignal(pos.relative(side), side) > 0) {
                return true;
            }
        }
        BlockPos frontPos = pos.relative(facing);
        BlockState front = level.getBlockState(frontPos);
        // Reads only the front block's own signal, unlike Level.getSignal on the other sides, so a
        // solid block in front powered from elsewhere does not count; skipping wire stops the wire
        // this block feeds from holding it on.
        return !front.is(Blocks.REDSTONE_WIRE) && front.getSignal(level, frontPos, facing) > 0;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block block,
                                   BlockPos fromPos, boolean isMoving) {
        if (!level.isClientSide()) {
            refreshInput(level, pos, state);
        }
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        // State-only changes of this same block, such as the POWERED and EMITTING writes made
        // here, skip the input check.
        if (!level.isClientSide() && !state.is(oldState.getBlock())) {
            refreshInput(level, pos, state);
        }
    }

    private void refreshInput(Level level, BlockPos pos, BlockState state) {
        boolean input = hasInput(level, pos, state.getValue(FACING));
        if (input != state.getValue(POWERED)) {
            state = state.setValue(POWERED, input);
            level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        }
        // The pending-tick check stops repeated updates from stacking ticks; the tick reads
        // POWERED, so the latest input decides.
        if (input != state.getValue(EMITTING) && !level.getBlockTicks().hasScheduledTick(pos, this)) {
            level.scheduleTick(pos, this, DELAY_TICKS);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean input = state.getValue(POWERED);
        // Example: power on at tick 0, off at tick 2; the tick at 8 turns EMITTING on, sees
        // POWERED false and schedules one more, so output runs from 8 to 16, never shorter than
        // DELAY_TICKS.
        if (state.getValue(EMITTING)) {
            if (!input) {
                setEmitting(level, pos, state, false);
            }
        } else {
            setEmitting(level, pos, state, true);
            if (!input) {
                level.scheduleTick(pos, this, DELAY_TICKS);
            }
        }
    }

    private void setEmitting(Level level, BlockPos pos, BlockState state, boolean emitting) {
        state = state.setValue(EMITTING, emitting);
        level.setBlock(pos, state, Block.UPDATE_CLIENTS);
        updateFront(level, pos, state);
    }

    private void updateFront(Level level, BlockPos pos, BlockState state) {
        Direction facing = state.getValue(FACING);
        BlockPos frontPos = pos.relative(facing);
        level.neighborChanged(frontPos, this, pos);
        // The direct signal equals the weak one, so the front block is strongly powered; its other
        // neighbours are told too, skipping the side that faces back toward this block.
        level.updateNeighborsAtExceptFromFacing(frontPos, this, facing.getOpposite());
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean isMoving) {
        if (!state.is(newState.getBlock())) {
            super.onRemove(state, level, pos, newState, isMoving);
            // Only an emitting block was powering its front, so only then must the front learn
            // that the signal is gone.
            if (state.getValue(EMITTING)) {
                updateFront(level, pos, state);
            }
        }
    }

    @Override
    protected boolean isSignalSource(BlockState state) {
        return true;
    }

    @Override
    protected int getSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return state.getValue(EMITTING) && direction == state.getValue(FACING).getOpposite()
                ? FULL_SIGNAL : 0;
    }

    @Override
    protected int getDirectSignal(BlockState state, BlockGetter level, BlockPos pos, Direction direction) {
        return getSignal(state, level, pos, direction);
    }
}
