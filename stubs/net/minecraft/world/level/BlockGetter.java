// Stand-in for Minecraft's BlockGetter: what reads blocks by position, and casts rays through them.
package net.minecraft.world.level;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    /** The block entity there; none unless the getter holds them. */
    @Nullable default BlockEntity getBlockEntity(BlockPos pos) { return null; }

    default FluidState getFluidState(BlockPos pos) { return getBlockState(pos).getFluidState(); }

    /**
     * Both build bounds are fixed at -64 and 320 here, while Minecraft's getters take them from
     * their own height settings.
     */
    default int getMaxBuildHeight() { return 320; }

    default int getMinBuildHeight() { return -64; }

    /** Walks the blocks the ray crosses, in order, and stops at the first collision box it enters; a miss where it ends. */
    default BlockHitResult clip(ClipContext context) {
        // Always tests collision boxes and never fluids, whatever the context names, and checks
        // the start block even for a zero-length ray; Minecraft's clip takes the shape and fluid
        // rule from the context and misses at once when both ends are equal.
        Vec3 from = context.getFrom();
        Vec3 to = context.getTo();
        Vec3 delta = to.subtract(from);
        int x = Mth.floor(from.x);
        int y = Mth.floor(from.y);
        int z = Mth.floor(from.z);
        int endX = Mth.floor(to.x);
        int endY = Mth.floor(to.y);
        int endZ = Mth.floor(to.z);
        int stepX = (int) Math.signum(delta.x);
        int stepY = (int) Math.signum(delta.y);
        int stepZ = (int) Math.signum(delta.z);
        double tDeltaX = stepX == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.x);
        double tDeltaY = stepY == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.y);
        double tDeltaZ = stepZ == 0 ? Double.MAX_VALUE : Math.abs(1.0 / delta.z);
        double tMaxX = stepX == 0 ? Double.MAX_VALUE : tDeltaX * (stepX > 0 ? x + 1 - from.x : from.x - x);
        double tMaxY = stepY == 0 ? Double.MAX_VALUE : tDeltaY * (stepY > 0 ? y + 1 - from.y : from.y - y);
        double tMaxZ = stepZ == 0 ? Double.MAX_VALUE : tDeltaZ * (stepZ > 0 ? z + 1 - from.z : from.z - z);
        while (true) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(this, pos, from, to);
            if (hit != null) return hit;
            if (x == endX && y == endY && z == endZ) break;
            if (tMaxX < tMaxY && tMaxX < tMaxZ) {
                if (tMaxX > 1.0) break;
                x += stepX;
                tMaxX += tDeltaX;
            } else if (tMaxY < tMaxZ) {
                if (tMaxY > 1.0) break;
                y += stepY;
                tMaxY += tDeltaY;
            } else {
                if (tMaxZ > 1.0) break;
                z += stepZ;
                tMaxZ += tDeltaZ;
            }
        }
        return BlockHitResult.miss(to, facing(delta), BlockPos.containing(to.x, to.y, to.z));
    }

    @Nullable
    private static BlockHitResult clipBlock(BlockGetter level, BlockPos pos, Vec3 from, Vec3 to) {
        VoxelShape shape = level.getBlockState(pos).getCollisionShape(level, pos);
        BlockHitResult best = null;
        double bestDistance = Double.MAX_VALUE;
        for (AABB box : shape.toAabbs()) {
            AABB moved = box.move(pos.getX(), pos.getY(), pos.getZ());
            Optional<Vec3> at = moved.clip(from, to);
            if (at.isPresent() && from.distanceToSqr(at.get()) < bestDistance) {
                bestDistance = from.distanceToSqr(at.get());
                best = new BlockHitResult(at.get(), face(moved, at.get()), pos, false);
            }
        }
        return best;
    }

    /** The direction nearest to {@code d}: its largest component's. */
    private static Direction facing(Vec3 d) {
        double ax = Math.abs(d.x), ay = Math.abs(d.y), az = Math.abs(d.z);
        if (ax >= ay && ax >= az) return d.x < 0 ? Direction.WEST : Direction.EAST;
        if (ay >= az) return d.y < 0 ? Direction.DOWN : Direction.UP;
        return d.z < 0 ? Direction.NORTH : Direction.SOUTH;
    }

    /** The face of {@code box} that {@code point} lies on. */
    private static Direction face(AABB box, Vec3 point) {
        double eps = 1.0E-7;
        if (Math.abs(point.x - box.minX) < eps) return Direction.WEST;
        if (Math.abs(point.x - box.maxX) < eps) return Direction.EAST;
        if (Math.abs(point.y - box.minY) < eps) return Direction.DOWN;
        if (Math.abs(point.y - box.maxY) < eps) return Direction.UP;
        if (Math.abs(point.z - box.minZ) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }
}
