/*
 * Defines a portal frame two blocks wide and two tall, made of four states of one block. The
 * states differ by lower or upper half and by left or right part, and the lower left cell is the
 * main one. Placement stores only the main cell, and setPlacedBy then fills in the other three.
 * updateShape turns a cell into air when its partner is wrong, so removing one cell clears the
 * rest through a chain of checks. Outline shapes are built ahead of time per part and facing, and
 * right-clicking any cell hands the main position to SubDungeonManager on the server.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import teltero.cobblesafari.dungeon.sub.SubDungeonManager;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.StringRepresentable;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class UltraEntrancePortalBlock extends HorizontalDirectionalBlock
        implements EntityBlock {

    /**
     * Builds the block from its Properties alone and is what codec() returns.
     */
    public static final MapCodec<UltraEntrancePortalBlock> CODEC = simpleCodec(UltraEntrancePortalBlock::new);

    /**
     * Tells which column of the frame a cell is in; the serialized names are the values stored for
     * the part property.
     */
    public enum Part implements StringRepresentable {
        LEFT, RIGHT;

        @Override
        public String getSerializedName() {
            return this == LEFT ? "left" : "right";
        }
    }

    public static final EnumProperty<Part> PART = EnumProperty.create("part", Part.class);

    // Boxes are given in frame coordinates and shifted by SHIFT px into the cell
    // before being clipped to the block bounds.
    private static final double SHIFT = 8.0;

    /**
     * Each row is {x0, y0, z0, x1, y1, z1} in pixels, as unpacked by buildShapes, and x spans both
     * columns; after SHIFT the row x 5..11 becomes 13..19, which the left cell clips to 13..16,
     * while the right cell, moved a further -16 to -3..3, clips it to 0..3.
     */
    private static final double[][] POST_LOWER = {
            { 7.0,  2,  7.5,  9, 12.0, 8.5 },
            { 6.0, 12,  7.5, 10, 15.0, 8.5 },
            { 5.0, 15, 7.5, 11, 16.0, 8.5 }
    };
    /**
     * Same layout for the upper cells, with y measured inside the upper cell, so y 0 is where the
     * lower cell ends.
     */
    private static final double[][] POST_UPPER = {
            { 7.0,  4,  7.5,  9, 14.0, 8.5 },
            { 6.0,  1,  7.5, 10,  4.0, 8.5 },
            { 5.0,  0,  7.5, 11,  1.0, 8.5 }
    };

    /**
     * An offset of 0 keeps the left column's slice of each box and -16 slides the frame one block
     * over for the right column; each map holds one shape per horizontal facing.
     */
    private static final Map<Direction, VoxelShape> SHAPES_LOWER_LEFT = buildShapes(POST_LOWER, 0);
    private static final Map<Direction, VoxelShape> SHAPES_LOWER_RIGHT = buildShapes(POST_LOWER, -16);
    private static final Map<Direction, VoxelShape> SHAPES_UPPER_LEFT = buildShapes(POST_UPPER, 0);
    private static final Map<Direction, VoxelShape> SHAPES_UPPER_RIGHT = buildShapes(POST_UPPER, -16);

    // Shifts each box into the cell, clips it to the block bounds and rotates it for every horizontal facing.
    private static Map<Direction, VoxelShape> buildShapes(double[][] boxes, double cellOffset) {
        Map<Direction, VoxelShape> byFacing = new EnumMap<>(Direction.class);
        for (Direction facing : Direction.Plane.HORIZONTAL) {
            VoxelShape shape = Shapes.empty();
            for (double[] b : boxes) {
                double x0 = Math.max(0, b[0] + SHIFT + cellOffset);
                double x1 = Math.min(16, b[3] + SHIFT + cellOffset);
                // Skips a box left with no width after clipping, which happens when a box lies
                // wholly in the other column.
                if (x1 > x0) {
                    shape = Shapes.or(shape, rotate(new double[]{ x0, b[1], b[2], x1, b[4], b[5] }, facing));
                }
            }
            byFacing.put(facing, shape);
        }
        return byFacing;
    }

    /**
     * Turns a NORTH-facing box about the block's vertical centre: EAST maps new x to 16 - z and
     * new z to x, SOUTH mirrors both x and z, and WEST maps new x to z and new z to 16 - x.
     * Example: the left box x 15..16, z 7.5..8.5 facing EAST becomes x 7.5..8.5, z 15..16, on the
     * south edge where the right column lies.
     */
    private static VoxelShape rotate(double[] b, Direction facing) {
        double x0 = b[0], y0 = b[1], z0 = b[2], x1 = b[3], y1 = b[4], z1 = b[5];
        return switch (facing) {
            case EAST -> Block.box(16 - z1, y0, x0, 16 - z0, y1, x1);
            case SOUTH -> Block.box(16 - x1, y0, 16 - z1, 16 - x0, y1, 16 - z0);
            case WEST -> Block.box(z0, y0, 16 - x1, z1, y1, 16 - x0);
            default -> Block.box(x0, y0, z0, x1, y1, z1);
        };
    }

    public UltraEntrancePortalBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // A fresh state is the main cell facing NORTH.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
                .setValue(PART, Part.LEFT));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All three properties must be listed here, or the setValue calls in the constructor,
        // placement and setPlacedBy would be rejected.
        builder.add(FACING, BlockStateProperties.DOUBLE_BLOCK_HALF, PART);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // Nothing is drawn from the block model for any of the four cells.
        return RenderShape.INVISIBLE;
    }

    public static boolean isMain(BlockState state) {
        return state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER
                && state.getValue(PART) == Part.LEFT;
    }

    /**
     * The right column is one step clockwise of the facing, so a NORTH-facing frame has its right
     * cells at x + 1.
     */
    public static Direction rightOf(Direction facing) {
        return facing.getClockWise();
    }

    /**
     * Walks from any cell to the main one: down one step for an upper cell, then one step against
     * rightOf(facing) for a right cell. Example: the upper right cell of a NORTH-facing frame at
     * (11, 65, 5) maps to (10, 64, 5).
     */
    public static BlockPos mainPos(BlockPos pos, BlockState state) {
        BlockPos p = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER
                ? pos.below()
                : pos;
        return state.getValue(PART) == Part.RIGHT ? p.relative(rightOf(state.getValue(FACING)).getOpposite()) : p;
    }

    @Override
    public VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        boolean upper = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.UPPER;
        boolean right = state.getValue(PART) == Part.RIGHT;
        Map<Direction, VoxelShape> shapes = upper
                ? (right ? SHAPES_UPPER_RIGHT : SHAPES_UPPER_LEFT)
                : (right ? SHAPES_LOWER_RIGHT : SHAPES_LOWER_LEFT);
        // Falls back to a full cube for a facing with no entry; buildShapes fills all four
        // horizontal facings.
        return shapes.getOrDefault(state.getValue(FACING), Shapes.block());
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // The frame faces the player: a player looking NORTH gives facing SOUTH, and the right
        // column then lies WEST.
        Direction facing = context.getHorizontalDirection().getOpposite();
        BlockPos rightPos = pos.relative(rightOf(facing));
        // The height bound keeps the upper cells inside the build height, and the other three
        // cells must be replaceable; returning null cancels the placement.
        if (pos.getY() < level.getMaxBuildHeight() - 1
                && level.getBlockState(pos.above()).canBeReplaced(context)
                && level.getBlockState(rightPos).canBeReplaced(context)
                && level.getBlockState(rightPos.above()).canBeReplaced(context)) {
            return this.defaultBlockState()
                    .setValue(FACING, facing)
                    .setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER)
                    .setValue(PART, Part.LEFT);
        }
        return null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Only a main-cell state builds the frame; any other state stops after the super call.
        if (!isMain(state)) {
            return;
        }
        // UPDATE_KNOWN_SHAPE skips the neighbour shape pass, so updateShape is not run on the
        // cells while the frame is still being filled in.
        int flags = Block.UPDATE_ALL | Block.UPDATE_KNOWN_SHAPE;
        BlockPos rightPos = pos.relative(rightOf(state.getValue(FACING)));
        // Both upper cells derive from this one state, so all four cells share the main cell's
        // FACING.
        BlockState upper = state.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER);
        level.setBlock(pos.above(), upper, flags);
        level.setBlock(rightPos, state.setValue(PART, Part.RIGHT), flags);
        level.setBlock(rightPos.above(), upper.setValue(PART, Part.RIGHT), flags);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Turning into air notifies this cell's own neighbours, which then fail their checks in
        // turn.
        if (!partnerOk(state, direction, neighborState)) {
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    /**
     * Checks only the links that hold the frame together: each cell against the cell above or
     * below it in the same column, and each lower cell against the lower cell in the other column.
     * Upper cells skip the sideways check because their lower cell already covers it. Any other
     * direction passes.
     */
    private boolean partnerOk(BlockState state, Direction direction, BlockState neighbor) {
        DoubleBlockHalf half = state.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF);
        Part part = state.getValue(PART);
        Direction facing = state.getValue(FACING);
        // Example: a NORTH-facing left cell looks EAST for its partner, and the right cell looks
        // WEST.
        Direction towardsOther = part == Part.LEFT ? rightOf(facing) : rightOf(facing).getOpposite();
        // The vertical partner must be this block in the same column but the opposite half.
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)) {
            return neighbor.is(this)
                    && neighbor.getValue(PART) == part
                    && neighbor.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) != half;
        }
        if (half == DoubleBlockHalf.LOWER && direction == towardsOther) {
            return neighbor.is(this)
                    && neighbor.getValue(PART) != part
                    && neighbor.getValue(BlockStateProperties.DOUBLE_BLOCK_HALF) == DoubleBlockHalf.LOWER;
        }
        return true;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server side with a ServerPlayer opens the device, using the main position so
        // all four cells open the same one; the client side just reports SUCCESS.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer) {
            SubDungeonManager.openDevice(serverPlayer, mainPos(pos, state));
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Only the main cell gets a block entity, so a lookup from another cell must go through
        // mainPos to find it.
        return isMain(state) ? new UltraEntrancePortalBlockEntity(pos, state) : null;
    }
}
