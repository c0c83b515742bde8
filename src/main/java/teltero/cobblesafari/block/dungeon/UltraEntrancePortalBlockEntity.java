package teltero.cobblesafari.block.dungeon;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Block entity held by the main (lower left) part of the ultra entrance portal.
 */
public class UltraEntrancePortalBlockEntity extends BlockEntity {

    /**
     * Created only for the lower left part, through UltraEntrancePortalBlock.newBlockEntity. Other
     * parts have none.
     */
    public UltraEntrancePortalBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ULTRA_ENTRANCE_PORTAL, pos, state);
    }

}
