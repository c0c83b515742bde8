/*
 * A block entity with no fields or logic of its own, binding the ULTRAWARPDIVE type to the
 * position and state it is given.
 */
package teltero.cobblesafari.block.ultraspace;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class UltraWarpDiveBlockEntity extends BlockEntity {
    public UltraWarpDiveBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ULTRAWARPDIVE, pos, state);
    }
}
