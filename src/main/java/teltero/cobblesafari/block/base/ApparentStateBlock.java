package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * A block that can look like another block to its neighbours.
 */
public interface ApparentStateBlock {

    /**
     * The state this block shows its neighbours, or null to show its real state.
     */
    @Nullable
    BlockState apparentState(BlockState self, BlockGetter level, BlockPos pos);
}
