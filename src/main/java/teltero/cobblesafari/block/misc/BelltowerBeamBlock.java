/*
 * Defines a block that fills a 3x3 horizontal grid of positions, each tagged with a PART, where P5
 * is the center. isCenter, isPartOfSame, centerOf and partStateFor convert between a part's world
 * position and its center. They use rotate and unrotate to turn BeamPart's north-relative offsets
 * into world offsets for the current FACING, and back again. Placement always produces the P5
 * state: FACING points toward the player, ALT comes from CheckersPatterned in Y_ODD mode, and
 * waterlogging comes from the context. Outline and collision shapes are authored once per part for
 * north and precomputed per facing.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.serialization.MapCodec;

import java.util.EnumMap;
import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.CheckersPatterned;
import teltero.cobblesafari.block.base.Grid3x3MultiblockBlock;
import teltero.cobblesafari.block.base.Waterlogged;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

// One beam element of the Belltower. Occupies a 3x3 grid of parts (P1–P9) around its P5 center,
// rotates with FACING and keeps a checker pattern parity in the ALT property.
public class BelltowerBeamBlock extends Grid3x3MultiblockBlock implements SimpleWaterloggedBlock {

    /**
     * Records which cell of the 3x3 grid this block occupies; BeamPart.dx()/dz() give its
     * north-relative offset from P5 and BeamPart.at maps an offset back to a part.
     */
    public static final EnumProperty<BeamPart> PART = EnumProperty.create("part", BeamPart.class);
    public static final BooleanProperty ALT = CheckersPatterned.ALT;
    /**
     * The same mode is passed to atPlacement and tick, so the ALT chosen at placement and the ALT
     * recomputed later follow one parity rule.
     */
    private static final CheckersPatterned.Mode MODE = CheckersPatterned.Mode.Y_ODD;

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    // Collision/outline per part on the North orientation.
    private static final Map<BeamPart, VoxelShape> NORTH_SHAPES = northShapes();
    /**
     * Must stay below NORTH_SHAPES because static fields initialise in textual order and rotateAll
     * reads NORTH_SHAPES; swapped, the loop would read null.
     */
    private static final Map<BeamPart, Map<Direction, VoxelShape>> SHAPES = rotateAll();

    public BelltowerBeamBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every one of these four values is overwritten in getStateForPlacement, so this default
        // matters only where the default state is used directly.
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(PART, BeamPart.P5)
                .setValue(ALT, false)
                .setValue(Waterlogged.WATERLOGGED, false));
    }

    /**
     * Pixel coordinates 0-16, all parts full height: P5 is a full cube, P2/P8 are 6px strips on
     * opposite z edges, P4/P6 on opposite x edges, and the corners are 6x6 columns combining both.
     */
    private static Map<BeamPart, VoxelShape> northShapes() {
        Map<BeamPart, VoxelShape> map = new EnumMap<>(BeamPart.class);
        map.put(BeamPart.P1, Block.box(10, 0, 10, 16, 16, 16));
        map.put(BeamPart.P2, Block.box(0, 0, 10, 16, 16, 16));
        map.put(BeamPart.P3, Block.box(0, 0, 10, 6, 16, 16));
        map.put(BeamPart.P4, Block.box(10, 0, 0, 16, 16, 16));
        map.put(BeamPart.P5, Block.box(0, 0, 0, 16, 16, 16));
        map.put(BeamPart.P6, Block.box(0, 0, 0, 6, 16, 16));
        map.put(BeamPart.P7, Block.box(10, 0, 0, 16, 16, 6));
        map.put(BeamPart.P8, Block.box(0, 0, 0, 16, 16, 6));
        map.put(BeamPart.P9, Block.box(0, 0, 0, 6, 16, 6));
        // Map.copyOf returns an unmodifiable map, so the shape tables cannot be altered after
        // class initialisation.
        return Map.copyOf(map);
    }

    /**
     * Builds a part -> facing -> shape table; the shapes are authored in the north orientation,
     * which is why NORTH is passed as the source direction.
     */
    private static Map<BeamPart, Map<Direction, VoxelShape>> rotateAll() {
        Map<BeamPart, Map<Direction, VoxelShape>> table = new EnumMap<>(BeamPart.class);
        for (Map.Entry<BeamPart, VoxelShape> entry : NORTH_SHAPES.entrySet()) {
            table.put(entry.getKey(), BlockShapeUtils.precompute(entry.getValue(), Direction.NORTH));
        }
        return Map.copyOf(table);
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(BelltowerBeamBlock::new);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // All four properties must be registered here, otherwise the setValue calls in the
        // constructor and placement fail for an unknown property.
        builder.add(new Property[]{FACING, PART, ALT, Waterlogged.WATERLOGGED});
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // A null from the base class means placement is refused, and it is passed on unchanged.
        BlockState state = super.getStateForPlacement(context);
        if (state == null) {
            return null;
        }
        // Facing is the opposite of the player's horizontal look, e.g. a player looking north
        // places a beam facing south; only the center is placed, and the other parts come from
        // partStateFor.
        return state.setValue(FACING, context.getHorizontalDirection().getOpposite())
                .setValue(PART, BeamPart.P5)
                .setValue(ALT, CheckersPatterned.atPlacement(context, MODE))
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPlacement(context));
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean isMoving) {
        super.onPlace(state, level, pos, oldState, isMoving);
        CheckersPatterned.scheduleRefresh(oldState, level, pos, this);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Scheduled ticks only recompute the checker parity, using the same MODE as placement.
        CheckersPatterned.tick(state, level, pos, MODE);
    }

    @Override
    protected boolean isCenter(BlockState state) {
        // Only P5 counts as the center, whatever the facing.
        return state.getValue(PART) == BeamPart.P5;
    }

    @Override
    protected boolean isPartOfSame(BlockState state) {
        // Any state of this block counts as a member, without comparing FACING or PART.
        return state.is(this);
    }

    @Override
    protected BlockPos centerOf(BlockState state, BlockPos partPos) {
        BeamPart part = state.getValue(PART);
        int[] world = rotate(part.dx(), part.dz(), state.getValue(FACING));
        // Subtracts the part's world offset to reach the center, e.g. an offset dx=1, dz=0 under
        // EAST rotates to {0,1}, so the center is at partPos + (0,0,-1).
        return partPos.offset(-world[0], 0, -world[1]);
    }

    @Override
    protected BlockState partStateFor(BlockState centerState, Level level, BlockPos partPos, int dx, int dz) {
        // The inverse of centerOf: under EAST the world offset (0,1) unrotates to {1,0}. FACING
        // and ALT are copied from the center state, while waterlogging is read at each part's own
        // position.
        int[] local = unrotate(dx, dz, centerState.getValue(FACING));
        return centerState.setValue(PART, BeamPart.at(local[0], local[1]))
                .setValue(Waterlogged.WATERLOGGED, Waterlogged.atPosition(level, partPos));
    }

    // North-relative grid {dx, dz} -> world grid for the given facing; unrotate does the reverse.
    private static int[] rotate(int dx, int dz, Direction facing) {
        // Quarter-turn maps, e.g. SOUTH sends (1,0) to (-1,0); NORTH and any other value fall
        // through to the identity.
        return switch (facing) {
            case EAST -> new int[]{-dz, dx};
            case SOUTH -> new int[]{-dx, -dz};
            case WEST -> new int[]{dz, -dx};
            default -> new int[]{dx, dz};
        };
    }

    /**
     * Must stay the exact inverse of rotate (EAST: (-dz,dx) back to (dx,dz)), or centerOf and
     * partStateFor would disagree about which block is the center.
     */
    private static int[] unrotate(int dx, int dz, Direction facing) {
        return switch (facing) {
            case EAST -> new int[]{dz, -dx};
            case SOUTH -> new int[]{-dx, -dz};
            case WEST -> new int[]{-dz, dx};
            default -> new int[]{dx, dz};
        };
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Waterlogged.fluidState(state, super.getFluidState(state));
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Schedules the water tick, then lets the base class compute the updated state.
        Waterlogged.scheduleTick(state, level, pos);
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        // PART is stored north-relative, so turning FACING alone keeps each part's rotated offset
        // pointing at the rotated center.
        return state.setValue(FACING, rotation.rotate(state.getValue(FACING)));
    }

    @Override
    public BlockState mirror(BlockState state, Mirror mirror) {
        // Only FACING is remapped; PART and ALT are left as they are.
        return state.setValue(FACING, mirror.mirror(state.getValue(FACING)));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        Map<Direction, VoxelShape> byFacing = SHAPES.get(state.getValue(PART));
        // Falls back to the unrotated north shape if the precomputed table has no entry for this
        // facing.
        return byFacing.getOrDefault(state.getValue(FACING), NORTH_SHAPES.get(state.getValue(PART)));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision uses exactly the outline shape.
        return getShape(state, level, pos, context);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
