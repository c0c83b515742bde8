/*
 * Waterloggable block drawn from a model, with outline and collision shapes that do not change
 * with state. With Support.GROUND it needs support from below: placement returns null without it,
 * and a later shape update that finds none turns the block into air. Support.NONE skips every
 * check. The Waterlogged helper sets the water flag at placement, schedules fluid ticks on updates
 * and reports the fluid state.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SimpleWaterloggedBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class GroundedModelBlock extends Block implements SimpleWaterloggedBlock {

    public enum Support {

        NONE,

        GROUND
    }

    private final VoxelShape shape;
    private final VoxelShape collisionShape;
    /**
     * NONE lets the block stand anywhere; GROUND requires support from the block below.
     */
    private final Support support;

    public GroundedModelBlock(BlockBehaviour.Properties properties, VoxelShape shape, Support support) {
        // Uses one shape for both the outline and collision.
        this(properties, shape, shape, support);
    }

    public GroundedModelBlock(BlockBehaviour.Properties properties, VoxelShape shape, VoxelShape collisionShape,
                              Support support) {
        super(properties);
        this.shape = shape;
        this.collisionShape = collisionShape;
        this.support = support;
        this.registerDefaultState(this.stateDefinition.any().setValue(Waterlogged.WATERLOGGED, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec reuses this instance's shapes and support, which properties alone cannot
        // carry.
        return simpleCodec(props -> new GroundedModelBlock(props, shape, collisionShape, support));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(Waterlogged.WATERLOGGED);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = this.defaultBlockState().setValue(Waterlogged.WATERLOGGED, Waterlogged.atPlacement(context));
        return canSurvive(state, context.getLevel(), context.getClickedPos()) ? state : null;
    }

    @Override
    public boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        if (support == Support.NONE) {
            return true;
        }

        BlockPos below = pos.below();
        // Either test is enough: the block below may offer a rigid top surface, or only support at
        // the center of its top face.
        return Block.canSupportRigidBlock(level, below) || Block.canSupportCenter(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Runs before the survival check, so the water flag is handled on every neighbour change,
        // including the change that removes the block.
        Waterlogged.scheduleTick(state, level, pos);
        if (support != Support.NONE && !canSurvive(state, level, pos)) {
            // Returning air from updateShape makes the world replace this block, so losing its
            // support breaks it.
            return Blocks.AIR.defaultBlockState();
        }
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected FluidState getFluidState(BlockState state) {
        return Waterlogged.fluidState(state, super.getFluidState(state));
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shape;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return collisionShape;
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty occlusion shape keeps neighbouring faces from being culled, so the partial
        // model leaves no gaps behind it.
        return Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }
}
