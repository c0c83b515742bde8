/*
 * Remembers the block state a boss tile covered, plus that block's saved entity data, and puts
 * both back through restore. setReplaced records them. saveAdditional and loadAdditional carry
 * them across saves under separate keys.
 */
package teltero.cobblesafari.block.csboss;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class CsBossTileBlockEntity extends BlockEntity {

    private static final String KEY_REPLACED = "Replaced";
    private static final String KEY_REPLACED_DATA = "ReplacedData";

    @Nullable
    private BlockState replaced;
    @Nullable
    private CompoundTag replacedData;

    public CsBossTileBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.CSBOSS_TILE, pos, state);
    }

    protected CsBossTileBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    /**
     * Air and null both mean nothing was replaced, and the data is dropped whenever there is no
     * state to attach it to.
     */
    public void setReplaced(@Nullable BlockState state, @Nullable CompoundTag data) {
        this.replaced = state == null || state.isAir() ? null : state;
        this.replacedData = this.replaced == null ? null : data;
        this.setChanged();
    }

    public static void restore(ServerLevel level, BlockPos pos) {
        // The fields are read before setBlock, because replacing the block removes this block
        // entity.
        CsBossTileBlockEntity tile = level.getBlockEntity(pos) instanceof CsBossTileBlockEntity be ? be : null;
        BlockState under = tile != null ? tile.replaced : null;
        CompoundTag data = tile != null ? tile.replacedData : null;
        // Clears the position to air when nothing was stored. It also clears it when a state
        // without data can no longer survive here, such as a torch whose supporting wall is gone.
        // States with data skip the survival check.
        if (under == null || data == null && !under.canSurvive(level, pos)) {
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
            return;
        }
        level.setBlock(pos, under, Block.UPDATE_ALL);
        // The new block entity created by setBlock receives the stored data, so a restored chest
        // gets its contents back.
        BlockEntity restored = data != null ? level.getBlockEntity(pos) : null;
        if (restored != null) {
            restored.loadWithComponents(data, level.registryAccess());
            restored.setChanged();
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (this.replaced != null) {
            tag.put(KEY_REPLACED, NbtUtils.writeBlockState(this.replaced));
        }
        if (this.replacedData != null) {
            // A copy is written so the saved tag and the held data stay independent.
            tag.put(KEY_REPLACED_DATA, this.replacedData.copy());
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        this.replaced = tag.contains(KEY_REPLACED, Tag.TAG_COMPOUND)
                ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound(KEY_REPLACED))
                : null;
        this.replacedData = tag.contains(KEY_REPLACED_DATA, Tag.TAG_COMPOUND)
                ? tag.getCompound(KEY_REPLACED_DATA)
                : null;
    }
}
