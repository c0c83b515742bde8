// Stand-in for Minecraft's SupportType: how much of a face must be solid to hold something up.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;

public enum SupportType {
    /** The whole face. */
    FULL,
    /** The 2x2 pixel centre of the face (what a fence post offers). */
    CENTER,
    /** The face's 2-pixel rim (what a hopper offers). */
    RIGID;

    /** Whether the block's support shape fills this part of {@code face}, tested at the centres of a 1/32 grid. */
    public boolean isSupporting(BlockState state, BlockGetter level, BlockPos pos, Direction face) {
        VoxelShape shape = state.getBlockSupportShape(level, pos);
        if (shape.isEmpty()) return false;
        // The face is checked only at sample points on a 32 by 32 grid, unlike Minecraft, which
        // compares exact shapes, so a gap that misses every sample point still counts as support.
        for (int i = 0; i < 32; i++) {
            for (int j = 0; j < 32; j++) {
                double u = (i + 0.5) / 32.0;
                double v = (j + 0.5) / 32.0;
                if (!needed(u, v)) continue;
                if (!touches(shape, face, u, v)) return false;
            }
        }
        return true;
    }

    private boolean needed(double u, double v) {
        return switch (this) {
            case FULL -> true;
            case CENTER -> u >= 7 / 16.0 && u <= 9 / 16.0 && v >= 7 / 16.0 && v <= 9 / 16.0;
            case RIGID -> u < 2 / 16.0 || u > 14 / 16.0 || v < 2 / 16.0 || v > 14 / 16.0;
        };
    }

    private static boolean touches(VoxelShape shape, Direction face, double u, double v) {
        double eps = 1.0E-7;
        for (AABB b : shape.toAabbs()) {
            boolean onFace = switch (face) {
                case UP -> b.maxY >= 1 - eps;
                case DOWN -> b.minY <= eps;
                case NORTH -> b.minZ <= eps;
                case SOUTH -> b.maxZ >= 1 - eps;
                case WEST -> b.minX <= eps;
                case EAST -> b.maxX >= 1 - eps;
            };
            if (!onFace) continue;
            boolean inside = switch (face.getAxis()) {
                case Y -> u >= b.minX && u <= b.maxX && v >= b.minZ && v <= b.maxZ;
                case Z -> u >= b.minX && u <= b.maxX && v >= b.minY && v <= b.maxY;
                case X -> u >= b.minZ && u <= b.maxZ && v >= b.minY && v <= b.maxY;
            };
            if (inside) return true;
        }
        return false;
    }
}
