/*
 * Drives StairShapeLogic without a world. shapeWith puts a north-facing Rail at the origin, reads
 * any other position from a map of Rails and treats the rest as a non-Rail block, then asks
 * compute for the corner shape its neighbours give. The second test checks the per-facing shapes
 * that stepQuarters and rotations produce, in block units.
 */
package teltero.cobblesafari.block.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;

class StairShapeLogicTest {
    /** A stair-family block that always faces one way. */
    private static final class Rail extends Block {
        /**
         * The one property the facing function of compute reads.
         */
        final Direction facing;

        Rail(Direction facing) {
            super(BlockBehaviour.Properties.of());
            this.facing = facing;
        }
    }

    private static StairsShape shapeWith(Map<BlockPos, Rail> world) {
        // Positions missing from the map read as this plain block, which the Rail predicate
        // rejects.
        Block air = new Block(BlockBehaviour.Properties.of());
        BlockPos pos = BlockPos.ZERO;
        // The origin always reads as a NORTH Rail, whatever the map holds, so each case only
        // varies its neighbours.
        return StairShapeLogic.compute(Direction.NORTH,
                p -> p.equals(pos) ? new Rail(Direction.NORTH).defaultBlockState()
                        : world.containsKey(p) ? world.get(p).defaultBlockState() : air.defaultBlockState(),
                pos, s -> s.getBlock() instanceof Rail, s -> ((Rail) s.getBlock()).facing);
    }

    @Test
    void cornersFollowPerpendicularPeers() {
        // A peer ahead facing west gives an outer left corner; a peer behind facing east gives an
        // inner right one.
        assertEquals(StairsShape.OUTER_LEFT, shapeWith(Map.of(BlockPos.ZERO.north(), new Rail(Direction.WEST))));
        assertEquals(StairsShape.INNER_RIGHT, shapeWith(Map.of(BlockPos.ZERO.south(), new Rail(Direction.EAST))));
        // A side peer facing the same way continues the straight run, so no corner forms.
        assertEquals(StairsShape.STRAIGHT, shapeWith(Map.of(BlockPos.ZERO.north(), new Rail(Direction.WEST),
                BlockPos.ZERO.east(), new Rail(Direction.NORTH))));
        // A peer facing the opposite way is not perpendicular, so no corner forms.
        assertEquals(StairsShape.STRAIGHT, shapeWith(Map.of(BlockPos.ZERO.north(), new Rail(Direction.SOUTH))));
    }

    @Test
    void shapesTurnWithTheirFacing() {
        // The quarter column of a NORTH OUTER_RIGHT layer is x 8..16, z 0..8.
        assertEquals(new AABB(0.5, 0, 0, 1, 0.5, 0.5),
                StairShapeLogic.stepQuarters(Direction.NORTH, StairsShape.OUTER_RIGHT, 0, 8).toAabbs().get(0));
        // A left corner facing NORTH is the right corner turned to face WEST.
        var rotations = StairShapeLogic.rotations(Block.box(0, 0, 0, 16, 8, 8), Block.box(0, 0, 0, 16, 8, 16), Block.box(8, 0, 0, 16, 8, 8));
        // Rotating the inner right shape by a quarter turn must give the inner left shape, so both
        // corners come from one template.
        assertEquals(rotations.get(StairsShape.INNER_RIGHT).get(Direction.WEST), rotations.get(StairsShape.INNER_LEFT).get(Direction.NORTH));
        // The first template box, x 0..16 and z 0..8 at NORTH, turned to EAST becomes x 8..16 and
        // z 0..16.
        assertEquals(new AABB(0.5, 0, 0, 1, 0.5, 1), rotations.get(StairsShape.STRAIGHT).get(Direction.EAST).toAabbs().get(0));
    }
}
