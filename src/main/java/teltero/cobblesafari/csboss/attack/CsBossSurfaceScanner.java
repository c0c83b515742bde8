/*
 * Locates walkable floor blocks across the boss arena and places temporary tile blocks on them.
 * scanSurface walks every block column whose centre lies in the session's square and asks
 * findSurfaceColumn for the surface nearest the floor level. placeOnSurface then fills the free
 * cell above a chosen surface and hands the replaced state and block-entity data to the tile's
 * block entity, so the tile can put them back.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.block.csboss.CsBossTileBlock;
import teltero.cobblesafari.block.csboss.CsBossTileBlockEntity;
import teltero.cobblesafari.csboss.BossBattleSession;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Finds the arena floor and lays attack tiles on it. A surface is a block with collision whose block above has
 * none: players stand on it, their feet in the cell above.
 */
public final class CsBossSurfaceScanner {

    /** How far above or below the floor level the arena scan looks for ground. */
    private static final int SCAN_RANGE = 3;

    private CsBossSurfaceScanner() {}

    /**
     * The surface in column (x, z) nearest to the floor level: the block under {@code floorY} first, then one above,
     * one below, and so on, up to {@code range} blocks away; null when the column has none.
     */
    @Nullable
    public static BlockPos findSurfaceColumn(ServerLevel level, int x, int z, int floorY, int range) {
        // base is the block players stand on at floorY. d = 0 tests it once, then the search
        // alternates above and below, taking the higher block when both would match. Example:
        // floorY 65 and range 3 test Y 64, 65, 63, 66, 62, 67, 61.
        int base = floorY - 1;
        for (int d = 0; d <= range; d++) {
            BlockPos up = new BlockPos(x, base + d, z);
            if (isSurface(level, up)) {
                return up;
            }
            BlockPos down = new BlockPos(x, base - d, z);
            if (d > 0 && isSurface(level, down)) {
                return down;
            }
        }
        return null;
    }

    /**
     * Puts {@code tile} in the cell above {@code surface}, which must be empty or replaceable (plants, snow) and
     * not already a tile; the tile keeps what it covered and puts it back when it ends. False when nothing was placed.
     */
    public static boolean placeOnSurface(ServerLevel level, BlockPos surface, BlockState tile) {
        BlockPos cell = surface.above();
        BlockState covered = level.getBlockState(cell);
        // An existing tile is refused, so overlapping attacks never stack tiles or record a tile
        // as the block to restore.
        if (covered.getBlock() instanceof CsBossTileBlock || !covered.isAir() && !covered.canBeReplaced()) {
            return false;
        }
        BlockEntity coveredEntity = level.getBlockEntity(cell);
        // Saved before setBlock replaces the cell and its block entity; null when the cell has no
        // block entity.
        CompoundTag data = coveredEntity == null ? null : coveredEntity.saveWithoutMetadata(level.registryAccess());
        // setBlock returns false when the world rejects the change, and then there is no tile to
        // hold the saved state.
        if (!level.setBlock(cell, tile, Block.UPDATE_ALL)) {
            return false;
        }
        // Only when the placed block's entity is a CsBossTileBlockEntity does the covered state
        // get recorded; otherwise the tile stands with nothing to restore.
        if (level.getBlockEntity(cell) instanceof CsBossTileBlockEntity be) {
            be.setReplaced(covered, data);
        }
        return true;
    }

    /** Every floor surface of the session's square arena, one per column that has one. */
    public static List<BlockPos> scanSurface(ServerLevel level, BossBattleSession session) {
        Vec3 c = session.getArenaCenter();
        double half = session.getPlayerRadius();
        List<BlockPos> out = new ArrayList<>();
        // Bounds are floored so the loops reach every column the square touches, and the centre
        // test below trims the edge. Example: centre x 10.5 and half 16 give x from -6 to 26, all
        // 33 columns kept.
        for (int x = (int) Math.floor(c.x - half); x <= (int) Math.floor(c.x + half); x++) {
            for (int z = (int) Math.floor(c.z - half); z <= (int) Math.floor(c.z + half); z++) {
                // A column belongs to the arena when its centre lies in the square.
                if (Math.abs(x + 0.5 - c.x) > half || Math.abs(z + 0.5 - c.z) > half) {
                    continue;
                }
                // Columns with no surface within SCAN_RANGE of the floor, such as holes, are left
                // out, so the list can have fewer entries than columns.
                BlockPos surface = findSurfaceColumn(level, x, z, session.getFloorY(), SCAN_RANGE);
                if (surface != null) {
                    out.add(surface);
                }
            }
        }
        return out;
    }

    private static boolean isSurface(ServerLevel level, BlockPos pos) {
        // Collision shapes decide, not block types: any block with a collision shape counts as
        // solid, and plants or fluids above leave the surface standable.
        return !level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()
                && level.getBlockState(pos.above()).getCollisionShape(level, pos.above()).isEmpty();
    }
}
