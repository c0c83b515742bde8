// Stand-in for Minecraft's ChunkAccess: one chunk column of a level, a view of the blocks and block entities the
// level holds.
package net.minecraft.world.level.chunk;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import org.jetbrains.annotations.Nullable;

public class ChunkAccess implements BlockGetter {
    private final Level level;
    private final ChunkPos pos;
    private final Map<Heightmap.Types, int[]> heightmaps = new EnumMap<>(Heightmap.Types.class);

    public ChunkAccess(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public ChunkPos getPos() { return pos; }

    @Override public BlockState getBlockState(BlockPos pos) { return level.getBlockState(pos); }

    @Override @Nullable public BlockEntity getBlockEntity(BlockPos pos) { return level.getBlockEntity(pos); }

    @Override public int getMinBuildHeight() { return level.getMinBuildHeight(); }

    @Override public int getMaxBuildHeight() { return level.getMaxBuildHeight(); }

    public Map<BlockPos, BlockEntity> getBlockEntities() { return level.blockEntitiesIn(pos); }

    /** The Y of the top block of that kind in the column at local x, z; one below the bottom over an empty column. */
    public int getHeight(Heightmap.Types type, int x, int z) {
        // Each type's column tops are read from the level once and then stay cached, so later
        // block changes never show here. Minecraft updates its heightmaps as blocks are set.
        return heightmaps.computeIfAbsent(type, t -> level.columnTops(pos, t))[(z & 15) << 4 | (x & 15)];
    }
}
