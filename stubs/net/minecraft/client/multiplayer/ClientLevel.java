// Stand-in for Minecraft's ClientLevel: the client's copy of the dimension it plays in (the chunks and entities around its
// player that the server sent), and how its sky looks.
package net.minecraft.client.multiplayer;

import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundLevelChunkWithLightPacket.BlockEntityInfo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    private final DimensionSpecialEffects effects;
    private long gameTime;

    /**
     * With no dimension type given, the level is of the overworld's type; Minecraft's ClientLevel
     * is always given its dimension type.
     */
    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension) {
        this(connection, dimension, DimensionType.OVERWORLD);
    }

    public ClientLevel(ClientPacketListener connection, ResourceKey<Level> dimension, DimensionType dimensionType) {
        super(dimension, true, dimensionType);
        this.effects = DimensionSpecialEffects.forType(dimensionType);
    }

    public DimensionSpecialEffects effects() { return effects; }

    /** What the server sent of a chunk, in place of what the client held there: its blocks and block entities. */
    public void replaceChunk(ChunkPos chunk, Map<BlockPos, BlockState> blocks, Map<BlockPos, BlockEntityInfo> blockEntities) {
        this.blocks.keySet().removeIf(pos -> new ChunkPos(pos).equals(chunk));
        this.blocks.putAll(blocks);
        blockEntitiesIn(chunk).forEach((pos, blockEntity) -> {
            BlockEntityInfo info = blockEntities.get(pos);
            if (info == null || info.type() != blockEntity.getType()) removeBlockEntity(pos);
        });
        blockEntities.forEach((pos, info) -> {
            BlockEntity blockEntity = getBlockEntity(pos);
            if (blockEntity == null) {
                blockEntity = info.type().create(pos, getBlockState(pos));
                setBlockEntity(blockEntity);
            }
            blockEntity.setBlockState(getBlockState(pos));
            blockEntity.loadWithComponents(info.tag(), registryAccess());
        });
    }

    /** Its block entities. */
    public Collection<BlockEntity> blockEntities() { return List.copyOf(blockEntities.values()); }

    @Override
    public long getGameTime() { return gameTime; }

    /** As the server's time updates do. */
    public void setGameTime(long gameTime) { this.gameTime = gameTime; }
}
