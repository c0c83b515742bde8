/*
 * A waterloggable handrail that joins neighbouring handrails the way stairs do. Placement and
 * every horizontal neighbour update compute SHAPE through StairShapeLogic from the facings of the
 * surrounding handrails. getShape then looks up a precomputed outline by SHAPE and FACING.
 * Rotation turns only FACING, while mirroring also swaps the left and right shape variants. Water
 * ticks and fluid state go through the Waterlogged helper.
 */
package teltero.cobblesafari.block.hyperspace;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import teltero.cobblesafari.block.base.StairShapeLogic;
import teltero.cobblesafari.block.base.Waterlogged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.StairsShape;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HyperspaceHandrailBlock extends HorizontalDirectionalBlock implements SimpleWaterloggedBlock {
    public static final MapCodec<HyperspaceHandrailBlock> CODEC = simpleCodec(HyperspaceHandrailBlock::new);
    public static final EnumProperty<StairsShape> SHAPE = BlockStateProperties.STAIRS_SHAPE;
    /**
     * Built from three base outlines: a rail along the north edge, that rail plus one along the
     * east edge, and a short north-east corner piece. All three stand 14 high and overhang the
     * block by one pixel. getShape needs this map to hold every shape and facing pair.
     */
    private static final Map<StairsShape, Map<Direction, VoxelShape>> SHAPES = StairShapeLogic.rotations(
            Block.box(-1.0, 0.0, -1.0, 17.0, 14.0, 1.0),
            Shapes.or(
                    Block.box(-1.0, 0.0, -1.0, 17.0, 14.0, 1.0),
                    Block.box(15.0, 0.0, 1.0, 17.0, 14.0, 17.0)
            ),
            Block.box(15.0, 0.0, -1.0, 17.0, 14.0, 1.0));

    public HyperspaceHandrailBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The defaults are straight, facing north and dry; placement overrides all three.
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SHAPE, StairsShape.STRAIGHT)
                .setValue(Waterlogged.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be registered here for the default state set in the
        // constructor to be valid.
        builder.add(FACING, SHAPE, Waterlogged.WATERLOGGED);
    }

    /**
     * Only other handrails count as neighbours, and StairShapeLogic compares their FACING against
     * this handrail's facing.
     */
    private static StairsShape shapeAt(Direction facing, BlockGetter level, BlockPos pos) {
        return StairShapeLogic.compute(facing, level, pos,
                neighbour -> neighbour.getBlock() instanceof HyperspaceHandrailBlock,
                neighbour -> neighbour.getValue(FACING));
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The handrail faces the player's horizontal look direction.
        Direction facing = context.getHorizontalDirection();
        return defaultBlockState()
                .setValue(FACING, facing)
                .setValue(SHAPE, shapeAt(facing, context.getLevel(), context.getClickedPos()))
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPlacement(context));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Called for every update direction before the shape check, so water handling does not
        // depend on which neighbour changed.
        Waterlogged.scheduleTick(state, level, pos);
        // Vertical neighbours cannot change the stair-style shape, so only horizontal updates
        // recompute it; the superclass updateShape is not called.
        if (direction.getAxis().isHorizontal()) {
            return state.setValue(SHAPE, shapeAt(state.getValue(FACING), level, pos));
        }
        return state;
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Waterlogged.fluidState(state, super.getFluidState(state));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPES.get(state.getValue(SHAPE)).get(state.getValue(FACING));
    }

    /**
     * SHAPE is relative to FACING, so turning FACING alone keeps the same corner type.
     */
    @Override
    protected BlockState rotate(BlockState state, Rotation rotation) {
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    protected BlockState mirror(BlockState state, Mirror mirror) {
        if (mirror == Mirror.NONE) {
            return state;
        }
        // A mirror reverses handedness. Besides flipping FACING, INNER_LEFT becomes INNER_RIGHT,
        // and likewise for the other sided shapes, while STRAIGHT stays the same.
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)))
                .setValue(SHAPE, mirrorSides(state.getValue(SHAPE)));
    }

    private static StairsShape mirrorSides(StairsShape shape) {
        return switch (shape) {
            case INNER_LEFT -> StairsShape.INNER_RIGHT;
            case INNER_RIGHT -> StairsShape.INNER_LEFT;
            case OUTER_LEFT -> StairsShape.OUTER_RIGHT;
            case OUTER_RIGHT -> StairsShape.OUTER_LEFT;
            default -> shape;
        };
    }
}
