/*
 * Places a model block that faces one horizontal way and draws its outline turned to that facing.
 * A Settings object, built once through its Builder, holds a shape per facing, the placement kind
 * and an optional seat height, and every state reads it. getStateForPlacement picks the facing
 * from the player or from the clicked wall, and refuses a spot where canSurvive fails. updateShape
 * turns the block to air once that support is gone. An empty-handed use on a seat goes to
 * SeatEntity.trySit before the usual handling.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import teltero.cobblesafari.entity.SeatEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Model block facing one horizontal direction, with a shape turned to match. It either faces the
 * player who places it, standing on the block below, or hangs on the wall it was placed against.
 * Settings may mark it as a seat.
 */
public class HorizontalModelBlock extends HorizontalDirectionalBlock {

    /** How the block is placed and what holds it up. */
    public enum Placement {
        /** Faces the placer; needs nothing below. */
        FREE,
        /** Faces the placer and needs a centre support below. */
        FLOOR,
        /** Faces away from the wall it was placed against, which must stay. */
        WALL
    }

    /** Shape, placement and seat height shared by all states. */
    public static final class Settings {
        /**
         * One shape per horizontal facing, precomputed so getShape is a plain map lookup.
         */
        private final Map<Direction, VoxelShape> shapes;
        private final Placement placement;
        /**
         * Negative when the block is no seat, as the Builder default of -1 is.
         */
        private final double seatHeightPx;

        private Settings(Map<Direction, VoxelShape> shapes, Placement placement, double seatHeightPx) {
            this.shapes = shapes;
            this.placement = placement;
            this.seatHeightPx = seatHeightPx;
        }

        public static Builder builder() {
            return new Builder();
        }

        public VoxelShape shape(Direction facing) {
            return shapes.get(facing);
        }

        public Placement placement() {
            return placement;
        }

        /** Seat height in pixels, or a negative value when the block is no seat. */
        public double seatHeightPx() {
            return seatHeightPx;
        }

        public static final class Builder {
            /**
             * Defaults are a full cube for every facing, no support needed, and no seat.
             */
            private Map<Direction, VoxelShape> shapes = BlockShapeUtils.precompute(Shapes.block(), Direction.NORTH);
            private Placement placement = Placement.FREE;
            private double seatHeightPx = -1;

            private Builder() {}

            /** The outline as drawn facing {@code drawnFacing}; the other facings are turned from it. */
            public Builder shape(VoxelShape shape, Direction drawnFacing) {
                this.shapes = BlockShapeUtils.precompute(shape, drawnFacing);
                return this;
            }

            public Builder placement(Placement placement) {
                this.placement = placement;
                return this;
            }

            /** Players can sit on the block, {@code heightPx} pixels above its bottom. */
            public Builder seat(double heightPx) {
                this.seatHeightPx = heightPx;
                return this;
            }

            public Settings build() {
                return new Settings(shapes, placement, seatHeightPx);
            }
        }
    }

    protected final Settings settings;

    public HorizontalModelBlock(BlockBehaviour.Properties properties, Settings settings) {
        super(properties);
        this.settings = settings;
        // NORTH is the facing of the default state, used until placement picks one.
        registerDefaultState(defaultBlockState().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        // The codec carries only block properties, so each decoded block takes the settings of
        // this instance.
        return simpleCodec(props -> new HorizontalModelBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    public boolean isSeat() {
        // A seat height of 0 still counts as a seat; only a negative height marks a non-seat.
        return settings.seatHeightPx() >= 0;
    }

    /** The side a sitting player faces and steps off to. */
    public Direction seatFront(BlockState state) {
        return state.getValue(FACING);
    }

    /** A seat is sat on with an empty hand; other blocks, and refused sits, are used as usual. */
    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (isSeat()) {
            InteractionResult sat = SeatEntity.trySit(level, pos, state, player, settings.seatHeightPx());
            // PASS means the sit was refused, so the use falls through to the normal handling; any
            // other result is the sit's own.
            if (sat != InteractionResult.PASS) {
                return sat;
            }
        }
        return super.useWithoutItem(state, level, pos, player, hit);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing;
        if (settings.placement() == Placement.WALL) {
            // Only a wall face can carry it; a click on a top or bottom face is refused.
            if (context.getClickedFace().getAxis().isVertical()) {
                return null;
            }
            // The clicked face points out of the wall, so the block faces away from it. Clicking
            // the south face of a wall block places the block south of the wall, facing south.
            facing = context.getClickedFace();
        } else {
            // This is the player's horizontal look direction reversed, so a player looking north
            // places a block that faces south, toward them.
            facing = context.getHorizontalDirection().getOpposite();
        }
        BlockState state = defaultBlockState().setValue(FACING, facing);
        // Returning null refuses the placement, so a FLOOR block over nothing solid, or a WALL
        // block on a face that isn't sturdy, is never placed.
        return state.canSurvive(context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        return switch (settings.placement()) {
            case FREE -> true;
            // The block below must hold up the centre of its top face.
            case FLOOR -> Block.canSupportCenter(level, pos.below(), Direction.UP);
            case WALL -> {
                Direction facing = state.getValue(FACING);
                // The wall lies behind the block, opposite its facing. In the example above it is
                // the block to the north, whose south face must be sturdy.
                BlockPos wall = pos.relative(facing.getOpposite());
                yield level.getBlockState(wall).isFaceSturdy(level, wall, facing);
            }
        };
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Losing what holds it up turns the block to air, which drops it.
        if (!canSurvive(state, level, pos)) {
            // Every neighbour change re-checks support, not only a change on the supporting side.
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Both the outline and, with no separate override, the collision come from this per-facing
        // shape.
        return settings.shape(state.getValue(FACING));
    }
}
