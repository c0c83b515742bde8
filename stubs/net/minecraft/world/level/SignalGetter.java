// Stand-in for Minecraft's SignalGetter: reads the redstone power that reaches a position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Only the plain signal reads are declared; the game's SignalGetter also has getControlInputSignal
 * for diode inputs, which this stub lacks.
 */
public interface SignalGetter extends BlockGetter {
    Direction[] DIRECTIONS = Direction.values();

    /** Strong power the block at {@code pos} sends the way of {@code direction}'s opposite. */
    default int getDirectSignal(BlockPos pos, Direction direction) {
        return getBlockState(pos).getDirectSignal(this, pos, direction);
    }

    /** The strongest power conducted into the block at {@code pos}. */
    default int getDirectSignalTo(BlockPos pos) {
        int best = 0;
        for (Direction direction : DIRECTIONS) {
            best = Math.max(best, getDirectSignal(pos.relative(direction), direction));
            if (best >= 15) break;
        }
        return best;
    }

    /** Power the block at {@code pos} gives the way of {@code direction}'s opposite, conductors passing on what they receive. */
    default int getSignal(BlockPos pos, Direction direction) {
        BlockState state = getBlockState(pos);
        int signal = state.getSignal(this, pos, direction);
        return state.isRedstoneConductor(this, pos) ? Math.max(signal, getDirectSignalTo(pos)) : signal;
    }

    default boolean hasSignal(BlockPos pos, Direction direction) { return getSignal(pos, direction) > 0; }

    default boolean hasNeighborSignal(BlockPos pos) {
        for (Direction direction : DIRECTIONS) {
            if (hasSignal(pos.relative(direction), direction)) return true;
        }
        return false;
    }

    default int getBestNeighborSignal(BlockPos pos) {
        int best = 0;
        for (Direction direction : DIRECTIONS) {
            best = Math.max(best, getSignal(pos.relative(direction), direction));
            if (best >= 15) break;
        }
        return best;
    }
}
