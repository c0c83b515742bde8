// Stand-in for Minecraft's DismountHelper: finds where a rider getting off can stand.
package net.minecraft.world.entity.vehicle;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import org.jetbrains.annotations.Nullable;

public final class DismountHelper {
    private DismountHelper() {}

    /**
     * The spot on the floor of {@code pos} (the top of its own collision shape, or of the block under it) where an
     * entity of {@code type} fits without meeting a block; null when there is no floor or no room.
     */
    @Nullable
    public static Vec3 findSafeDismountLocation(EntityType<?> type, Level level, BlockPos pos, boolean ignoreDanger) {
        // ignoreDanger is never read here and harmful blocks are never checked; Minecraft turns
        // down a spot in fire or other harmful blocks unless ignoreDanger is true.
        double floor;
        VoxelShape own = level.getBlockState(pos).getCollisionShape(level, pos);
        VoxelShape below = level.getBlockState(pos.below()).getCollisionShape(level, pos.below());
        if (!own.isEmpty()) {
            floor = pos.getY() + own.bounds().maxY;
        } else if (!below.isEmpty()) {
            floor = pos.getY() - 1 + below.bounds().maxY;
        } else {
            return null;
        }
        Vec3 spot = new Vec3(pos.getX() + 0.5, floor, pos.getZ() + 0.5);
        AABB box = type.getDimensions().makeBoundingBox(spot).deflate(1.0E-6);
        BlockPos min = BlockPos.containing(box.minX, box.minY, box.minZ);
        BlockPos max = BlockPos.containing(box.maxX, box.maxY, box.maxZ);
        for (int x = min.getX(); x <= max.getX(); x++) {
            for (int y = min.getY(); y <= max.getY(); y++) {
                for (int z = min.getZ(); z <= max.getZ(); z++) {
                    BlockPos at = new BlockPos(x, y, z);
                    for (AABB part : level.getBlockState(at).getCollisionShape(level, at).toAabbs()) {
                        if (part.move(x, y, z).intersects(box)) return null;
                    }
                }
            }
        }
        return spot;
    }
}
