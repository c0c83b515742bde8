// Stand-in for Minecraft's EmptyBlockGetter: a world of air, for shape queries made without a level.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public enum EmptyBlockGetter implements BlockGetter {
    /**
     * Build heights stay -64 to 320; Minecraft's are zero.
     */
    INSTANCE;

    @Override public BlockState getBlockState(BlockPos pos) { return Blocks.AIR.defaultBlockState(); }
    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return null; }
}
