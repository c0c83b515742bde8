// Stand-in for Minecraft's BlockGetter: what reads blocks by position.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    /** The block entity there; none unless the getter holds them. */
    @Nullable default BlockEntity getBlockEntity(BlockPos pos) { return null; }

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    default int getMaxBuildHeight() { return 320; }

    default int getMinBuildHeight() { return -64; }
}
