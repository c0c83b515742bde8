/*
 * A block entity with no state or behaviour of its own; it only ties its block to the
 * LIGHTNINGSPOT type.
 */
package teltero.cobblesafari.block.misc;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class LightningSpotBlockEntity extends BlockEntity {

    public LightningSpotBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.LIGHTNINGSPOT, pos, state);
    }
}
