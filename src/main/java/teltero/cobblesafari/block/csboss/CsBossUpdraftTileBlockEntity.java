/*
 * Block entity for the updraft tile, binding the CSBOSS_UPDRAFT type to the shared boss-tile
 * entity behaviour.
 */
package teltero.cobblesafari.block.csboss;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class CsBossUpdraftTileBlockEntity extends CsBossTileBlockEntity {

    public CsBossUpdraftTileBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CSBOSS_UPDRAFT, pos, state);
    }
}
