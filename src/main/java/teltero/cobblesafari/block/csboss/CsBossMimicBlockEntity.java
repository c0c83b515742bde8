/*
 * Stores the mimic's two target block ids and the state it last resolved, both in its saved data
 * and in the data sent to clients. getTargetId picks which id applies from the block's SWAP and
 * ACTIVE flags. setResolvedMimicState reports whether anything changed, so a caller can limit
 * syncToClients to real changes. After every load, serverTick calls CsBossMimicBlock.refresh once,
 * so a saved state does not outlive changed neighbours.
 */
package teltero.cobblesafari.block.csboss;

import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.network.OpenCsBossMimicConfigPayload;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * The mimic's targets (one outside battle, one for a swapping mimic in battle) and the state it
 * resolved for the current target, which clients draw.
 */
public class CsBossMimicBlockEntity extends BlockEntity {
    private static final String KEY_MIMIC = "MimicBlock";
    private static final String KEY_BATTLE_MIMIC = "BattleMimicBlock";
    private static final String KEY_RESOLVED = "Resolved";

    /**
     * Null ids are stored as empty strings, so these fields are never null.
     */
    private String mimicBlockId = "";
    private String battleMimicBlockId = "";
    @Nullable
    private BlockState resolvedMimicState;
    /** Cleared on load, so the first server tick resolves against the neighbours as they are now. */
    private boolean resolvedSinceLoad;

    public CsBossMimicBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CSBOSS_MIMIC, pos, state);
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, CsBossMimicBlockEntity be) {
        if (!be.resolvedSinceLoad) {
            be.resolvedSinceLoad = true;
            // This runs only on the first server tick after a load; later ticks do nothing.
            CsBossMimicBlock.refresh(level, pos, state, true);
        }
    }

    /** The battle target while a swapping mimic is in battle, else the normal target. */
    public String getTargetId(BlockState state) {
        // The battle id needs both SWAP and ACTIVE set; any other mix, including ACTIVE alone,
        // uses the normal id.
        return state.getValue(CsBossMimicBlock.SWAP) && state.getValue(CsBossMimicBlock.ACTIVE) ? battleMimicBlockId : mimicBlockId;
    }

    public String getMimicBlockId() {
        return mimicBlockId;
    }

    public String getBattleMimicBlockId() {
        return battleMimicBlockId;
    }

    public void setMimicBlockId(String id) {
        this.mimicBlockId = id == null ? "" : id;
        setChanged();
    }

    public void setBattleMimicBlockId(String id) {
        this.battleMimicBlockId = id == null ? "" : id;
        setChanged();
    }

    @Nullable
    public BlockState getResolvedMimicState() {
        return resolvedMimicState;
    }

    /** Returns whether the resolved state changed. */
    public boolean setResolvedMimicState(BlockState state) {
        // This is an identity test, and block states are shared instances, so == means the same
        // state. An unchanged resolve neither marks the entity dirty nor reports a change.
        if (state == resolvedMimicState) {
            return false;
        }
        resolvedMimicState = state;
        setChanged();
        return true;
    }

    public void syncToClients() {
        if (level != null) {
            // Old and new state are the same, so only the block entity data is resent, through
            // getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public OpenCsBossMimicConfigPayload createOpenPayload() {
        return new OpenCsBossMimicConfigPayload(worldPosition, mimicBlockId, battleMimicBlockId,
                CsBossMimicBlock.Mode.of(getBlockState()).ordinal());
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putString(KEY_MIMIC, mimicBlockId);
        tag.putString(KEY_BATTLE_MIMIC, battleMimicBlockId);
        // With no resolved state no key is written, and load reads the missing key back as null.
        if (resolvedMimicState != null) {
            tag.put(KEY_RESOLVED, NbtUtils.writeBlockState(resolvedMimicState));
        }
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        mimicBlockId = tag.getString(KEY_MIMIC);
        battleMimicBlockId = tag.getString(KEY_BATTLE_MIMIC);
        resolvedMimicState = tag.contains(KEY_RESOLVED, Tag.TAG_COMPOUND)
                ? NbtUtils.readBlockState(registries.lookupOrThrow(Registries.BLOCK), tag.getCompound(KEY_RESOLVED))
                : null;
        resolvedSinceLoad = false;
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Clients get the full saved data, both ids and the resolved state, when the chunk is sent
        // and with each update packet.
        return saveWithoutMetadata(registries);
    }

    @Override
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
