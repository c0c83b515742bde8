// Stand-in for Jade's BlockAccessor: the block the player looks at.
package snownee.jade.api;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

public interface BlockAccessor {
    Level getLevel();

    Player getPlayer();

    BlockPos getPosition();

    BlockState getBlockState();

    default Block getBlock() { return getBlockState().getBlock(); }
}
