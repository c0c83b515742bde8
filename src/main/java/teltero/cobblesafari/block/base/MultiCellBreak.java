package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/**
 * Cascading break for two-cell blocks: when one half is broken, the matching
 * other half is removed as well.
 */
public final class MultiCellBreak {
    private MultiCellBreak() {}

    /**
     * The state must carry DOUBLE_BLOCK_HALF, or getValue throws. self is the block expected in
     * the other cell.
     */
    public static void breakOtherHalf(Level level, BlockPos pos, BlockState state, Player player, Block self) {
        // The removal runs only on the server.
        if (level.isClientSide()) return;
        DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
        BlockPos other = half == DoubleBlockHalf.LOWER ? pos.above() : pos.below();
        // Does nothing if the other cell no longer holds this block, so an unrelated block is
        // never removed.
        if (!level.getBlockState(other).is(self)) return;
        // Breaking the upper half in survival destroys the lower half with drops;
        // otherwise the other half is removed without drops.
        if (half == DoubleBlockHalf.UPPER && !player.isCreative()) {
            level.destroyBlock(other, true, player);
        } else {
            level.setBlock(other, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
        }
    }
}
