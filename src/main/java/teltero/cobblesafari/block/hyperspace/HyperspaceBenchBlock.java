/*
 * Keeps each bench's PART in step with its two side neighbours. Placement and side-neighbour
 * updates both run withPart, which counts a neighbour only if it is a bench facing the same way.
 * Mirroring swaps EAST and WEST so that a mirrored row still lines up.
 */
package teltero.cobblesafari.block.hyperspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.HorizontalModelBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.EnumProperty;

import org.jetbrains.annotations.Nullable;

public class HyperspaceBenchBlock extends HorizontalModelBlock {
    /**
     * Appears in the blockstate as solo, east, west or middle through BenchPart's serialized
     * names, and defaults to SOLO.
     */
    public static final EnumProperty<BenchPart> PART = EnumProperty.create("part", BenchPart.class);

    public HyperspaceBenchBlock(BlockBehaviour.Properties properties, Settings settings) {
        super(properties, settings);
        registerDefaultState(defaultBlockState().setValue(PART, BenchPart.SOLO));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new HyperspaceBenchBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(PART);
    }

    /**
     * The east flag comes from the block counter-clockwise of the facing, and the west flag from
     * the block clockwise of it. For a bench facing NORTH, those are the west and east blocks, so
     * a same-facing bench only on its west side makes this one EAST.
     */
    private static BlockState withPart(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        boolean east = joins(facing, level.getBlockState(pos.relative(facing.getCounterClockWise())));
        boolean west = joins(facing, level.getBlockState(pos.relative(facing.getClockWise())));
        return state.setValue(PART, BenchPart.of(east, west));
    }

    /**
     * A bench turned another way, or any other block, breaks the row on that side.
     */
    private static boolean joins(Direction facing, BlockState neighbour) {
        return neighbour.getBlock() instanceof HyperspaceBenchBlock
                && neighbour.getValue(FACING) == facing;
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        BlockState out = super.mirror(state, mirror);
        if (mirror == Mirror.NONE) {
            return out;
        }
        // Mirroring flips left and right relative to the facing, so EAST and WEST trade places,
        // while SOLO and MIDDLE are symmetric.
        BenchPart part = state.getValue(PART);
        BenchPart mirrored = switch (part) {
            case EAST -> BenchPart.WEST;
            case WEST -> BenchPart.EAST;
            default -> part;
        };
        return out.setValue(PART, mirrored);
    }

    @Nullable
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the superclass refuses placement and is passed on unchanged.
        return state == null ? null : withPart(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        // Only the two side neighbours feed withPart, so changes in front, behind, above or below
        // are skipped, as is any result that is no longer this block.
        if (!updated.is(this) || direction.getAxis() == state.getValue(FACING).getAxis()
                || direction.getAxis() == Direction.Axis.Y) {
            return updated;
        }
        return withPart(updated, level, pos);
    }
}
