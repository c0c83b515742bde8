package teltero.cobblesafari.block.base;

import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Helpers to build stair-style {@code StairsShape} state maps and to compute the
 * runtime corner shape from neighbouring blocks of the same family.
 */
public final class StairShapeLogic {
    private StairShapeLogic() {}

    /**
     * Computes the corner shape for a block positioned at {@code pos}, given the
     * caller's family predicate and the property accessor for the direction
     * facing inside its own state.
     */
    public static StairsShape compute(
            Direction facing,
            BlockGetter level,
            BlockPos pos,
            Predicate<BlockState> peer,
            Function<BlockState, Direction> facingOf) {
        // The neighbour in front, in the facing direction. A sideways peer here makes an outer
        // corner.
        BlockState front = level.getBlockState(pos.relative(facing));
        // facingOf is only applied to states that pass peer, so it may assume the family's facing
        // property.
        if (peer.test(front)) {
            Direction frontFacing = facingOf.apply(front);
            // Only a perpendicular peer forms a corner; a parallel or opposite one leaves this
            // block straight.
            if (frontFacing.getAxis() != facing.getAxis()
                    && canTakeShape(facing, level, pos, frontFacing.getOpposite(), peer, facingOf)) {
                // For example, facing NORTH with the front peer facing WEST gives OUTER_LEFT; with
                // it facing EAST, OUTER_RIGHT.
                return frontFacing == facing.getCounterClockWise() ? StairsShape.OUTER_LEFT : StairsShape.OUTER_RIGHT;
            }
        }
        // Outer corners are tested first, so they win when both front and back peers qualify.
        BlockState back = level.getBlockState(pos.relative(facing.getOpposite()));
        if (peer.test(back)) {
            Direction backFacing = facingOf.apply(back);
            if (backFacing.getAxis() != facing.getAxis()
                    && canTakeShape(facing, level, pos, backFacing, peer, facingOf)) {
                // For example, facing NORTH with the back peer facing WEST gives INNER_LEFT.
                return backFacing == facing.getCounterClockWise() ? StairsShape.INNER_LEFT : StairsShape.INNER_RIGHT;
            }
        }
        return StairsShape.STRAIGHT;
    }

    /** Returns false if a same-family peer in {@code side} faces the same way as this block. */
    private static boolean canTakeShape(
            Direction facing,
            BlockGetter level,
            BlockPos pos,
            Direction side,
            Predicate<BlockState> peer,
            Function<BlockState, Direction> facingOf) {
        BlockState neighbour = level.getBlockState(pos.relative(side));
        // A peer on that side facing the same way continues a straight run, so no corner is
        // formed.
        return !peer.test(neighbour) || facingOf.apply(neighbour) != facing;
    }

    /**
     * Builds a lookup map of pre-rotated shapes for the five stair shapes. The
     * caller provides the three north-facing shapes; each left variant reuses the
     * right variant of the counter-clockwise facing.
     */
    public static Map<StairsShape, Map<Direction, VoxelShape>> rotations(
            VoxelShape straightNorth,
            VoxelShape innerRightNorth,
            VoxelShape outerRightNorth) {
        // All three inputs must be modelled facing north.
        Map<Direction, VoxelShape> straight = BlockShapeUtils.precompute(straightNorth, Direction.NORTH);
        Map<Direction, VoxelShape> inner = BlockShapeUtils.precompute(innerRightNorth, Direction.NORTH);
        Map<Direction, VoxelShape> outer = BlockShapeUtils.precompute(outerRightNorth, Direction.NORTH);

        Map<StairsShape, Map<Direction, VoxelShape>> out = new EnumMap<>(StairsShape.class);
        out.put(StairsShape.STRAIGHT, straight);
        out.put(StairsShape.INNER_RIGHT, inner);
        out.put(StairsShape.OUTER_RIGHT, outer);
        // A left corner is the right corner turned a quarter counter-clockwise. INNER_LEFT facing
        // NORTH equals INNER_RIGHT facing WEST.
        out.put(StairsShape.INNER_LEFT, leftOf(inner));
        out.put(StairsShape.OUTER_LEFT, leftOf(outer));
        return out;
    }

    /**
     * The right map must hold all four horizontal facings; only those four are filled.
     */
    private static Map<Direction, VoxelShape> leftOf(Map<Direction, VoxelShape> right) {
        Map<Direction, VoxelShape> out = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            out.put(facing, right.get(facing.getCounterClockWise()));
        }
        return out;
    }

    /**
     * 8x8 column between {@code minY} and {@code maxY} in the horizontal quadrant
     * named by the two directions (used by {@link #stepQuarters}).
     */
    private static VoxelShape quarter(Direction a, Direction b, double minY, double maxY) {
        // a and b must lie on different horizontal axes, in either order.
        Direction xDir = a.getAxis() == Direction.Axis.X ? a : b;
        Direction zDir = a.getAxis() == Direction.Axis.Z ? a : b;
        // EAST and SOUTH take the 8 to 16 half of their axis; WEST and NORTH take 0 to 8.
        double x0 = xDir == Direction.EAST ? 8 : 0;
        double z0 = zDir == Direction.SOUTH ? 8 : 0;
        return Block.box(x0, minY, z0, x0 + 8, maxY, z0 + 8);
    }

    /** Stair-style layer built from quarter columns, with the front half filled for a straight shape. */
    public static VoxelShape stepQuarters(Direction facing, StairsShape shape, double minY, double maxY) {
        // For example, facing NORTH gives right = EAST and left = WEST.
        Direction right = facing.getClockWise();
        Direction left = facing.getCounterClockWise();
        Direction back = facing.getOpposite();
        // The two front quarters together make the front half, which is the straight shape.
        VoxelShape out = Shapes.or(quarter(facing, right, minY, maxY), quarter(facing, left, minY, maxY));
        return switch (shape) {
            case STRAIGHT -> out;
            // An outer corner keeps one front quarter. For NORTH OUTER_RIGHT that is x 8 to 16, z
            // 0 to 8.
            case OUTER_RIGHT -> quarter(facing, right, minY, maxY);
            case OUTER_LEFT -> quarter(facing, left, minY, maxY);
            // An inner corner adds one back quarter, filling three of the four quarters.
            case INNER_RIGHT -> Shapes.or(out, quarter(back, right, minY, maxY));
            case INNER_LEFT -> Shapes.or(out, quarter(back, left, minY, maxY));
        };
    }
}
