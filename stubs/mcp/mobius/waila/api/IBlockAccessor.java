// Stand-in for WTHIT's IBlockAccessor: the block the player looks at.
package mcp.mobius.waila.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike WTHIT's accessor, there is no block entity or hit result.
 */
public interface IBlockAccessor {
    Level getWorld();

    Player getPlayer();

    BlockPos getPosition();

    BlockState getBlockState();

    default Block getBlock() { return getBlockState().getBlock(); }
}
