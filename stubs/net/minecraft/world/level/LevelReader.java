// Stand-in for Minecraft's LevelReader: read access to a level's blocks.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/**
 * Reads no biomes, chunks or collisions, unlike the game's LevelReader.
 */
public interface LevelReader extends SignalGetter {
    default boolean isEmptyBlock(BlockPos pos) { return getBlockState(pos).isAir(); }

    boolean isClientSide();
}
