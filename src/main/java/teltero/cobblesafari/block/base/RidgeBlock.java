/*
 * Stair-like block whose outline is one half-height layer of quarter columns, not a full stair.
 * The shapes come from a table built once when the class loads. buildShapes fills that table
 * through StairShapeLogic.stepQuarters for each half, stair shape and horizontal facing. getShape
 * then reads it with the three state values StairBlock keeps.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Half;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RidgeBlock extends StairBlock {
    private static final Map<Half, Map<StairsShape, Map<Direction, VoxelShape>>> SHAPES = buildShapes();

    /**
     * Kept so the codec can rebuild the block with the same base state the constructor received.
     */
    private final BlockState ridgeBaseState;

    public RidgeBlock(BlockState baseState, Properties properties) {
        super(baseState, properties);
        this.ridgeBaseState = baseState;
    }

    private static Map<Half, Map<StairsShape, Map<Direction, VoxelShape>>> buildShapes() {
        Map<Half, Map<StairsShape, Map<Direction, VoxelShape>>> out = new EnumMap<>(Half.class);
        for (Half half : Half.values()) {
            // A TOP half fills pixels 8 to 16 and a BOTTOM half fills 0 to 8, so each layer is
            // eight pixels tall.
            double minY = half == Half.TOP ? 8 : 0;
            Map<StairsShape, Map<Direction, VoxelShape>> byShape = new EnumMap<>(StairsShape.class);
            for (StairsShape shape : StairsShape.values()) {
                Map<Direction, VoxelShape> byFacing = new EnumMap<>(Direction.class);
                for (Direction facing : Direction.Plane.HORIZONTAL) {
                    // Only the four horizontal facings are stored. This matches StairBlock's
                    // FACING values, so lookups by state always find an entry.
                    byFacing.put(facing, StairShapeLogic.stepQuarters(facing, shape, minY, minY + 8).optimize());
                }
                byShape.put(shape, byFacing);
            }
            out.put(half, byShape);
        }
        return out;
    }

    @Override
    public MapCodec<? extends StairBlock> codec() {
        // Passing the stored base state keeps decoded blocks tied to the same base as the
        // original.
        return simpleCodec(props -> new RidgeBlock(ridgeBaseState, props));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The nested lookup follows the table's order: half, then stair shape, then facing.
        return SHAPES.get(state.getValue(HALF))
                .get(state.getValue(SHAPE))
                .get(state.getValue(FACING));
    }

}
