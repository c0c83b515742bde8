/*
 * Block whose ALT property follows the checker mode fixed at construction, handing every step to
 * CheckersPatterned. Placement sets ALT directly from the clicked position. onPlace then queues a
 * one-tick check, so a state written without getStateForPlacement is corrected by tick.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

public class CheckersPatternedBlock extends Block {
    private final CheckersPatterned.Mode mode;

    public CheckersPatternedBlock(BlockBehaviour.Properties properties, CheckersPatterned.Mode mode) {
        super(properties);
        this.mode = mode;
        // ALT starts false; the real value comes from placement or from the later tick.
        this.registerDefaultState(this.defaultBlockState().setValue(CheckersPatterned.ALT, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec closes over this instance's mode, because properties alone could not rebuild
        // it.
        return simpleCodec(props -> new CheckersPatternedBlock(props, mode));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CheckersPatterned.ALT);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return CheckersPatterned.apply(this.defaultBlockState(), context.getClickedPos(), mode);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // super runs first. The refresh is queued only when oldState was another block, which
        // stops the setBlock done in tick from scheduling itself again.
        CheckersPatterned.scheduleRefresh(oldState, level, pos, this);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Reached through the tick queued in onPlace; it writes only when ALT is wrong for this
        // position.
        CheckersPatterned.tick(state, level, pos, mode);
    }
}
