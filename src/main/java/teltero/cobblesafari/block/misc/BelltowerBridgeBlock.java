/*
 * A directional plank bridge whose SEGMENT and LINE are derived from its neighbours. computeState
 * walks backward and forward along FACING, up to MAX_LENGTH each way, to get the plank's index and
 * span length, then checks the side neighbours for spans with the same index and length. Each
 * SEGMENT has four strips at its own heights, precomputed per facing. A plank needs a same-facing
 * bridge or a sturdy face directly behind it; without one, updateShape turns it into air and tick
 * destroys it. Placement takes its facing from the plank clicked against or from a horizontal
 * clicked face.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import teltero.cobblesafari.block.base.ApparentState;
import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.ConnectedModelBlock;
import teltero.cobblesafari.block.base.Waterlogged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

// A plank bridge block. SEGMENT follows its position within a span of same-facing bridge blocks,
// LINE follows matching spans running side by side.
public class BelltowerBridgeBlock extends ConnectedModelBlock implements SimpleWaterloggedBlock {

    /**
     * The span grows in the FACING direction; "behind" is always the opposite direction.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    public static final EnumProperty<BridgeSegment> SEGMENT = EnumProperty.create("segment", BridgeSegment.class);
    public static final EnumProperty<BridgeLine> LINE = EnumProperty.create("line", BridgeLine.class);

    /**
     * Caps each scan in both directions, so a computed length never exceeds 2 * 32 + 1 = 65;
     * BelltowerBridgeBlockItem also uses it as its forward search limit.
     */
    public static final int MAX_LENGTH = 32;

    // Per-segment slab bottoms (Y) for the four 4px-long strips along the axis, North orientation.
    private static final Map<BridgeSegment, int[]> SLAB_BOTTOMS = slabBottoms();
    /**
     * Must follow SLAB_BOTTOMS, because buildShapes calls slabsOf, which reads that map during
     * static initialisation.
     */
    private static final Map<BridgeSegment, Map<Direction, VoxelShape>> SHAPES = buildShapes();

    public BelltowerBridgeBlock(BlockBehaviour.Properties properties) {
        super(properties, Settings.builder().collision(Collision.SHAPE).emptyOcclusion().build());
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(SEGMENT, BridgeSegment.SINGLE)
                .setValue(LINE, BridgeLine.SOLO)
                .setValue(Waterlogged.WATERLOGGED, false));
    }

    /**
     * Strip bottoms in pixels, ordered by z (0-4, 4-8, 8-12, 12-16) on north; e.g. START rises
     * from 9 to 12 across the block, MIDDLE stays flat at 8.
     */
    private static Map<BridgeSegment, int[]> slabBottoms() {
        Map<BridgeSegment, int[]> map = new EnumMap<>(BridgeSegment.class);
        map.put(BridgeSegment.SINGLE, new int[]{12, 11, 11, 12});
        map.put(BridgeSegment.DOUBLE_START, new int[]{10, 10, 11, 12});
        map.put(BridgeSegment.DOUBLE_END, new int[]{12, 11, 10, 10});
        map.put(BridgeSegment.START, new int[]{9, 9, 10, 12});
        map.put(BridgeSegment.MIDDLE, new int[]{8, 8, 8, 8});
        map.put(BridgeSegment.END, new int[]{12, 10, 9, 9});
        return Map.copyOf(map);
    }

    private static Map<BridgeSegment, Map<Direction, VoxelShape>> buildShapes() {
        Map<BridgeSegment, Map<Direction, VoxelShape>> table = new EnumMap<>(BridgeSegment.class);
        for (BridgeSegment segment : BridgeSegment.values()) {
            table.put(segment, BlockShapeUtils.precompute(slabsOf(segment), Direction.NORTH));
        }
        return Map.copyOf(table);
    }

    // Four 4px-long slab strips along the axis (Z) at the segment's bottom heights, North orientation.
    private static VoxelShape slabsOf(BridgeSegment segment) {
        // Each strip is 4px tall; for SINGLE the strips span y 12-16, 11-15, 11-15 and 12-16, and
        // optimize merges the boxes into one shape.
        int[] y = SLAB_BOTTOMS.get(segment);
        return Shapes.or(
                Block.box(0, y[0], 0, 16, y[0] + 4, 4),
                Block.box(0, y[1], 4, 16, y[1] + 4, 8),
                Block.box(0, y[2], 8, 16, y[2] + 4, 12),
                Block.box(0, y[3], 12, 16, y[3] + 4, 16)
        ).optimize();
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(BelltowerBridgeBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(new Property[]{FACING, SEGMENT, LINE, Waterlogged.WATERLOGGED});
    }

    @Override
    protected VoxelShape shapeFor(BlockState state) {
        return SHAPES.get(state.getValue(SEGMENT)).get(state.getValue(FACING));
    }

    public static boolean isBridgeFacing(BlockState state, Direction facing) {
        // The instanceof test runs first, so FACING is only read from bridge states; other blocks
        // do not have that property.
        return state.getBlock() instanceof BelltowerBridgeBlock && state.getValue(FACING) == facing;
    }

    // Number of same-facing bridge blocks directly behind this one (0 at the start of a span), capped at MAX_LENGTH.
    private static int indexInLine(BlockGetter level, BlockPos pos, Direction facing) {
        // Counts how many steps backward stay on bridges facing the same way. E.g. for three
        // north-facing planks at z=0, -1 and -2, the one at z=-2 finds bridges at -1 and 0, then a
        // non-bridge at 1, and returns 2.
        Direction back = facing.getOpposite();
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int i = 0; i < MAX_LENGTH; i++) {
            cursor.move(back);
            if (!isBridgeFacing(ApparentState.at(level, cursor), facing)) {
                return i;
            }
        }
        return MAX_LENGTH;
    }

    // Number of bridge blocks facing this way continuing forward.
    private static int forwardCount(BlockGetter level, BlockPos pos, Direction facing) {
        // Same walk as indexInLine but forward from pos, so planks ahead of this one are counted
        // and pos itself is not.
        BlockPos.MutableBlockPos cursor = pos.mutable();
        for (int i = 0; i < MAX_LENGTH; i++) {
            cursor.move(facing);
            if (!isBridgeFacing(ApparentState.at(level, cursor), facing)) {
                return i;
            }
        }
        return MAX_LENGTH;
    }

    // Whether the side neighbour is a same-facing plank at the same index of a span of the same length.
    private static boolean lineMatches(BlockGetter level, BlockPos side, Direction facing, int index, int length) {
        // A side plank matches only when it has the same facing, the same index and the same total
        // length. E.g. index 1 of length 3 next to index 1 of length 4 does not match.
        if (!isBridgeFacing(ApparentState.at(level, side), facing)) {
            return false;
        }
        int sideIndex = indexInLine(level, side, facing);
        if (sideIndex != index) {
            return false;
        }
        return sideIndex + 1 + forwardCount(level, side, facing) == length;
    }

    @Override
    protected BlockState computeState(BlockState state, BlockGetter level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        int index = indexInLine(level, pos, facing);
        // Behind + self + ahead, e.g. index 2 with nothing ahead gives length 3 and therefore END.
        int length = index + 1 + forwardCount(level, pos, facing);
        // Left is counter-clockwise from the facing, e.g. west for a north-facing plank; right is
        // clockwise.
        boolean left = lineMatches(level, pos.relative(facing.getCounterClockWise()), facing, index, length);
        boolean right = lineMatches(level, pos.relative(facing.getClockWise()), facing, index, length);
        return state.setValue(SEGMENT, BridgeSegment.of(index, length))
                .setValue(LINE, BridgeLine.of(left, right));
    }

    // Survives if the block behind repeats this facing (mid-span) or sturdily faces this way (support).
    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        Direction facing = state.getValue(FACING);
        BlockPos anchorPos = pos.relative(facing.getOpposite());
        BlockState anchor = level.getBlockState(anchorPos);
        // For a support, the face tested is the anchor's face pointing along FACING, i.e. the face
        // touching this plank.
        return isBridgeFacing(anchor, facing) || anchor.isFaceSturdy(level, anchorPos, facing);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        if (!canSurvive(state, level, pos)) {
            // Returning air removes the plank without drops, and the plank ahead then loses its
            // anchor on its own shape update, so an unsupported span comes down plank by plank.
            return Blocks.AIR.defaultBlockState();
        }
        Waterlogged.scheduleTick(state, level, pos);
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!canSurvive(state, level, pos)) {
            // Drops the item; the return keeps super.tick from running for a block that is already
            // gone.
            level.destroyBlock(pos, true);
            return;
        }
        super.tick(state, level, pos, random);
    }

    // Replaceable only when clicked with this block's item, so placement can continue a span.
    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        // True for anyone holding this block's item, whatever the click position, so the item can
        // retarget the placement to the end of the span.
        return context.getItemInHand().is(this.asItem());
    }

    // Aligns with the plank behind the clicked face when continuing a bridge, otherwise takes a
    // horizontal clicked face; null for a vertical face.
    @Nullable
    private static Direction placementFacing(BlockPlaceContext context) {
        Direction clickedFace = context.getClickedFace();
        BlockPos against = context.getClickedPos().relative(clickedFace.getOpposite());
        BlockState againstState = context.getLevel().getBlockState(against);
        if (againstState.getBlock() instanceof BelltowerBridgeBlock) {
            // Continuing from an existing plank copies its facing, even when a side face was
            // clicked.
            return againstState.getValue(FACING);
        }
        // A vertical face yields null, which makes getStateForPlacement refuse the placement.
        return clickedFace.getAxis().isHorizontal() ? clickedFace : null;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction facing = placementFacing(context);
        if (facing == null) {
            return null;
        }
        BlockState base = defaultBlockState().setValue(FACING, facing)
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPlacement(context));
        // Placement is refused rather than creating a plank that updateShape would immediately
        // remove.
        if (!canSurvive(base, context.getLevel(), context.getClickedPos())) {
            return null;
        }
        // SEGMENT and LINE are filled in from the planks already around the clicked position.
        return computeState(base, context.getLevel(), context.getClickedPos());
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        // Adds water when WATERLOGGED is set; otherwise the parent's fluid state is used.
        return Waterlogged.fluidState(state, super.getFluidState(state));
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // Only FACING turns; SEGMENT and LINE are recomputed from the new neighbours.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
    }
}
