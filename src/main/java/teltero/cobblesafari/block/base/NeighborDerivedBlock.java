/*
 * Lets code ask which state such a block would show at a position, worked out from that position's
 * neighbours, whether or not the block stands there.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A block whose state follows from its neighbours, so it can say which state it would take at a
 * position without being placed there.
 */
public interface NeighborDerivedBlock {

    BlockState apparentStateAt(LevelAccessor level, BlockPos pos);
}
