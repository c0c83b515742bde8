/*
 * Keeps an integer type id that is saved and sent to clients, plus four angles that only the
 * client advances. setTypeId marks the entity for saving and asks for a client update. The update
 * packet carries the full save tag, so clients receive the id through loadAdditional. The angles
 * are never saved and start at zero whenever the entity is created.
 */
package teltero.cobblesafari.block.dungeon;

import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The exit wormhole's destination type (which tints it) and its spin, advanced each client tick;
 * the previous values let the renderer interpolate between ticks.
 */
public class UltraWormholeBlockEntity extends BlockEntity {
    private static final String KEY_TYPE = "TypeId";
    private static final float YAW_PER_TICK = 1.5F;
    private static final float SPIN_PER_TICK = 6.0F;

    private int typeId;
    private float previousYaw;
    private float currentYaw;
    private float previousSpinZ;
    private float currentSpinZ;

    public UltraWormholeBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ULTRA_WORMHOLE, pos, state);
    }

    public static void clientTick(Level level, BlockPos pos, BlockState state, UltraWormholeBlockEntity be) {
        // The previous values are copied before advancing, so the renderer can blend from previous
        // to current with the partial tick.
        be.previousYaw = be.currentYaw;
        be.previousSpinZ = be.currentSpinZ;
        // At 1.5 degrees a tick the yaw makes one full turn every 240 ticks, and the spin at 6
        // degrees makes one every 60. The modulo keeps both between 0 and 360.
        be.currentYaw = (be.currentYaw + YAW_PER_TICK) % 360.0F;
        be.currentSpinZ = (be.currentSpinZ + SPIN_PER_TICK) % 360.0F;
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
        setChanged();
        if (level != null) {
            // UPDATE_CLIENTS with the same old and new state only resends the block entity data,
            // through getUpdatePacket.
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    public float getPreviousYaw() {
        return previousYaw;
    }

    public float getCurrentYaw() {
        return currentYaw;
    }

    public float getPreviousSpinZ() {
        return previousSpinZ;
    }

    public float getCurrentSpinZ() {
        return currentSpinZ;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt(KEY_TYPE, typeId);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing key reads as 0.
        typeId = tag.getInt(KEY_TYPE);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return saveWithoutMetadata(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
