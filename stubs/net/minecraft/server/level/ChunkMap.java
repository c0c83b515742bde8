// Stand-in for Minecraft's ChunkMap: the chunks saved on disk and out of memory, whose stored NBT it reads; and what the
// players' clients are sent of the level around them.
package net.minecraft.server.level;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket;
import net.minecraft.network.protocol.game.ClientboundPlayerPositionPacket;
import net.minecraft.network.protocol.game.ClientboundSetEntityDataPacket;
import net.minecraft.network.protocol.game.ClientboundTeleportEntityPacket;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;

public class ChunkMap {
    /** How far around its player, in chunks, a client is sent the level: the game's default view distance. */
    public static final int VIEW_DISTANCE = 10;

    final Map<ChunkPos, CompoundTag> stored = new HashMap<>();
    private final ServerLevel level;

    ChunkMap(ServerLevel level) {
        this.level = level;
    }

    /** The chunk's stored NBT; empty for a chunk never saved. Read at once. */
    public CompletableFuture<Optional<CompoundTag>> read(ChunkPos pos) {
        CompoundTag tag = stored.get(pos);
        return CompletableFuture.completedFuture(Optional.ofNullable(tag == null ? null : tag.copy()));
    }

    /**
     * Sends the client of the player, when it plays here, what the level holds around the player: where the player
     * stands, each chunk within the view distance (its blocks, and its block entities' types and update tags), and each
     * other entity within its type's tracking range, with its synced data; what is unchanged since the last send is not
     * sent again.
     */
    public void sendChanges(ServerPlayer player) {
        if (!player.connection.hasClient()) return;
        Map<Object, List<Packet<?>>> view = new HashMap<>();
        view.put(player.getId(), List.of(new ClientboundPlayerPositionPacket(player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot())));
        level.blocksByChunk(new ChunkPos(player.blockPosition()), VIEW_DISTANCE).forEach((pos, blocks) -> {
            Map<BlockPos, ClientboundLevelChunkWithLightPacket.BlockEntityInfo> blockEntities = new HashMap<>();
            level.blockEntitiesIn(pos).forEach((at, blockEntity) -> blockEntities.put(at, new ClientboundLevelChunkWithLightPacket.BlockEntityInfo(
                    blockEntity.getType(), blockEntity.getUpdateTag(level.registryAccess()))));
            view.put(pos, List.of(new ClientboundLevelChunkWithLightPacket(pos, blocks, blockEntities)));
        });
        for (Entity entity : level.getAllEntities()) {
            double range = Math.min(entity.getType().clientTrackingRange(), VIEW_DISTANCE) * 16.0;
            double dx = entity.getX() - player.getX(), dz = entity.getZ() - player.getZ();
            if (entity != player && !entity.isRemoved() && dx * dx + dz * dz <= range * range) {
                view.put(entity.getId(), List.of(new ClientboundAddEntityPacket(entity), new ClientboundSetEntityDataPacket(entity),
                        new ClientboundTeleportEntityPacket(entity)));
            }
        }
        player.connection.sendView(view);
    }
}
