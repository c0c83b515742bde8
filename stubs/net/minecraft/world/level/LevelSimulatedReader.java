// Stand-in for Minecraft's LevelSimulatedReader: the narrow read access world generation has.
package net.minecraft.world.level;

import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Lacks the game's fluid, block entity and heightmap queries.
 */
public interface LevelSimulatedReader {
    boolean isStateAtPosition(BlockPos pos, Predicate<BlockState> test);
}
