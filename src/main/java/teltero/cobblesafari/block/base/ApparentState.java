/*
 * Gives neighbour-aware code a single read that honours ApparentStateBlock. Only that interface's
 * blocks can substitute a state, and a null substitute falls back to the real one.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Reads blocks as their neighbours see them: an {@link ApparentStateBlock} answers with the state
 * it shows, every other block with its real state.
 */
public final class ApparentState {
    private ApparentState() {}

    public static BlockState at(BlockGetter level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);
        if (state.getBlock() instanceof ApparentStateBlock block) {
            BlockState apparent = block.apparentState(state, level, pos);
            // A block that answers null is read as its real state.
            if (apparent != null) {
                return apparent;
            }
        }
        return state;
    }
}
