/*
 * Shape helpers. precompute turns a shape drawn for one horizontal facing into a map covering all
 * four facings, using rotateClockwise, which turns every box a quarter turn at a time about the
 * block's vertical centre line. CAPPED_SUPPORT is a plain full cube, for blocks whose support must
 * ignore parts drawn above the cube.
 */
package teltero.cobblesafari.block.base;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Shape helpers shared by the model blocks.
 */
public final class BlockShapeUtils {
    /**
     * Support of a block that draws a rim above its full cube: only the cube counts, so what can
     * rest on it does not depend on the rim.
     */
    public static final VoxelShape CAPPED_SUPPORT = Shapes.block();

    private BlockShapeUtils() {}

    /**
     * Turns a shape drawn facing {@code drawnFacing} about the block's vertical centre line, once for
     * each horizontal facing. Boxes may reach outside the block.
     */
    public static Map<Direction, VoxelShape> precompute(VoxelShape shapeDrawnFacing, Direction drawnFacing) {
        Map<Direction, VoxelShape> out = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            // floorMod keeps the count between 0 and 3 where % could go negative. In vanilla's
            // numbering, south is 0, west 1, north 2 and east 3. So with a shape drawn facing
            // north, east gets floorMod(1, 4) = 1 turn and south gets floorMod(-2, 4) = 2 turns.
            int quarterTurns = Math.floorMod(facing.get2DDataValue() - drawnFacing.get2DDataValue(), 4);
            out.put(facing, rotateClockwise(shapeDrawnFacing, quarterTurns));
        }
        return out;
    }

    private static VoxelShape rotateClockwise(VoxelShape shape, int quarterTurns) {
        List<AABB> boxes = new ArrayList<>(shape.toAabbs());
        for (int turn = 0; turn < quarterTurns; turn++) {
            // Seen from above, a quarter turn clockwise takes north to east: (x, z) becomes (1 - z, x).
            boxes.replaceAll(b -> new AABB(1 - b.maxZ, b.minY, b.minX, 1 - b.minZ, b.maxY, b.maxX));
        }
        VoxelShape out = Shapes.empty();
        for (AABB box : boxes) {
            // The boxes are merged back one by one with Shapes.or, so a shape made of several
            // boxes comes out as one combined shape.
            out = Shapes.or(out, Shapes.create(box));
        }
        return out;
    }
}
