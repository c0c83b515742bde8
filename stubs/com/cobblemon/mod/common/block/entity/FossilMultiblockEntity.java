// Stand-in for Cobblemon's FossilMultiblockEntity: a fossil machine part, which may belong to a built machine.
package com.cobblemon.mod.common.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

public class FossilMultiblockEntity extends BlockEntity {
    public static final BlockEntityType<FossilMultiblockEntity> TYPE = new BlockEntityType<>(FossilMultiblockEntity::new, java.util.Set.of());
    @Nullable private Object multiblockStructure;

    public FossilMultiblockEntity(BlockPos pos, BlockState state) {
        super(TYPE, pos, state);
    }

    /** The machine this part belongs to, or null for a standalone part. */
    @Nullable public Object getMultiblockStructure() { return multiblockStructure; }

    public void setMultiblockStructure(@Nullable Object structure) { this.multiblockStructure = structure; }
}
