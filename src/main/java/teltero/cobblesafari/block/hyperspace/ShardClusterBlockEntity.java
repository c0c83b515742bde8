/*
 * Block entity for the shard cluster obstacle; it holds no data of its own and only ties its
 * position and state to the SHARDCLUSTER type from ModBlockEntities.
 */
package teltero.cobblesafari.block.hyperspace;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ShardClusterBlockEntity extends BlockEntity {

    public ShardClusterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SHARDCLUSTER, pos, state);
    }
}
