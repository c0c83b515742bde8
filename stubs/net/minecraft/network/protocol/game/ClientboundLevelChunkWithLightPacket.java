// Stand-in for Minecraft's ClientboundLevelChunkWithLightPacket: a chunk's blocks and its block entities, each its type and
// update tag.
package net.minecraft.network.protocol.game;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike Minecraft's packet, which carries encoded chunk sections and light data, this stub
 * carries plain block and block-entity maps and no light.
 */
public record ClientboundLevelChunkWithLightPacket(ChunkPos pos, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntityInfo> blockEntities)
        implements Packet<ClientGamePacketListener> {
    public record BlockEntityInfo(BlockEntityType<?> type, CompoundTag tag) {}

    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleLevelChunkWithLight(this);
    }
}
