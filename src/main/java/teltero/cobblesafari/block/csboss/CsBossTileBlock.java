/*
 * Runs an attack tile through two scheduled ticks. Placement schedules the end of the warning. The
 * first tick sets ACTIVE and schedules the end of the active span. The second tick hands the spot
 * to CsBossTileBlockEntity.restore. Subclasses choose the two spans and their particles. The tile
 * is one pixel high with no collision, so it marks the floor without blocking anyone.
 */
package teltero.cobblesafari.block.csboss;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A boss-attack tile laid over the arena floor. It warns for warnTicks, is ACTIVE for activeTicks,
 * then puts back the block it covered (kept by its block entity).
 */
public class CsBossTileBlock extends BaseEntityBlock {
    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 1, 16);

    /**
     * Delays in ticks: warnTicks runs from placement to ACTIVE, and activeTicks from ACTIVE to the
     * restore.
     */
    private final int warnTicks;
    private final int activeTicks;

    public CsBossTileBlock(BlockBehaviour.Properties properties, int warnTicks, int activeTicks) {
        super(properties);
        this.warnTicks = warnTicks;
        this.activeTicks = activeTicks;
        registerDefaultState(stateDefinition.any().setValue(ACTIVE, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        // The spans are not in the codec, so decoded blocks take the spans of this instance.
        return simpleCodec(props -> new CsBossTileBlock(props, warnTicks, activeTicks));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE);
    }

    public int warnTicks() {
        return warnTicks;
    }

    public int activeTicks() {
        return activeTicks;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A new tile starts its warning; turning ACTIVE on the same tile schedules nothing here.
        if (!oldState.is(this)) {
            // A tile placed already ACTIVE skips the warning and runs only its active span.
            level.scheduleTick(pos, this, state.getValue(ACTIVE) ? activeTicks : warnTicks);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!state.getValue(ACTIVE)) {
            // This change keeps the same block, so onPlace schedules nothing, and the tick
            // scheduled below is the only timer for the active span.
            level.setBlock(pos, state.setValue(ACTIVE, true), Block.UPDATE_ALL);
            level.scheduleTick(pos, this, activeTicks);
        } else {
            CsBossTileBlockEntity.restore(level, pos);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CsBossTileBlockEntity(pos, state);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // BaseEntityBlock draws nothing by default; MODEL makes the tile's model show.
        return RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Entities pass through the tile; the one-pixel shape serves only as the outline.
        return Shapes.empty();
    }
}
