// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: a block entity's update tag, for the clients that see its
// block. The stand-in's clients are sent block entities' update tags with their chunks (ChunkMap), so this packet
// changes nothing on arrival.
package net.minecraft.network.protocol.game;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

public record ClientboundBlockEntityDataPacket(BlockPos pos, CompoundTag tag) implements Packet<ClientGamePacketListener> {
    public static ClientboundBlockEntityDataPacket create(BlockEntity blockEntity) {
        return new ClientboundBlockEntityDataPacket(blockEntity.getBlockPos(), blockEntity.getUpdateTag(blockEntity.getLevel().registryAccess()));
    }

    /**
     * Empty here, unlike Minecraft, which passes the packet to the listener's
     * handleBlockEntityData and also carries the block entity type.
     */
    @Override
    public void handle(ClientGamePacketListener listener) {
    }
}
