/*
 * A clearable obstacle block: a right-click on the server hands off to
 * ObstacleClearAction.tryClear, and clear() sets CLEARED, which hides the model, drops collision
 * and schedules a respawn tick. When that tick fires, the block stands again unless a living
 * entity is inside its collision box, in which case it retries every second. The ObstacleKind
 * given at construction fixes the outline shape and the respawn delay.
 */
package teltero.cobblesafari.block.hyperspace;

import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleClearAction;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleKind;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class ObstacleBlock extends Block {

    /**
     * True while the obstacle is gone: invisible, walk-through, and waiting for its scheduled
     * respawn tick.
     */
    public static final BooleanProperty CLEARED = BooleanProperty.create("cleared");
    /**
     * At 20 ticks per second this is a one-second wait between occupancy checks.
     */
    private static final int OCCUPIED_RETRY_TICKS = 20;
    /**
     * Block.box uses sixteenths of a block, so 24 makes every kind collide as a 1.5-block-tall
     * column, whatever its outline.
     */
    private static final VoxelShape COLLISION = Block.box(0, 0, 0, 16, 24, 16);
    /**
     * Outline boxes may pass the 0..16 cell, e.g. -4 to 20 reaches a quarter block into each
     * neighbour; this affects only targeting and outline, not collision.
     */
    private static final VoxelShape SHAPE_BOULDER = Shapes.or(
            Block.box(-4, 0, 0, 20, 12, 16),
            Block.box(0, 0, -4, 16, 12, 20),
            Block.box(-2, 0, -2, 18, 8, 18),
            Block.box(-2, 12, 3, 18, 15, 13),
            Block.box(3, 12, -2, 13, 15, 18),
            Block.box(0, 12, 0, 16, 18, 16)
    );
    private static final VoxelShape SHAPE_BRAMBLES = Block.box(-1, 0, -1, 17, 25, 17);
    private static final VoxelShape SHAPE_SLUDGE = Shapes.or(
            Block.box(1, 0, 1, 15, 8, 15),
            Block.box(2, 8, 2, 14, 14, 14),
            Block.box(4, 14, 4, 12, 20, 12)
    );
    /**
     * Package-visible, unlike the other shapes, so classes in this package can reuse it.
     */
    static final VoxelShape SHAPE_SHARDCLUSTER = Shapes.or(
            Block.box(0, 0, 0, 16, 5, 16),
            Block.box(1, 5, 1, 15, 10, 15),
            Block.box(-1, 5, 5, 17, 13, 11),
            Block.box(5, 5, -1, 11, 13, 17),
            Block.box(5, 5, 5, 11, 15, 11),
            Block.box(6.5, 15, 6.5, 9.5, 17, 9.5)
    );

    private final ObstacleKind kind;
    private final VoxelShape shape;

    public ObstacleBlock(BlockBehaviour.Properties properties, ObstacleKind kind) {
        super(properties);
        this.kind = kind;
        // A switch expression over the enum with no default, so adding an ObstacleKind constant
        // fails to compile until it gets a shape here.
        this.shape = switch (kind) {
            case BOULDER -> SHAPE_BOULDER;
            case BRAMBLES -> SHAPE_BRAMBLES;
            case SLUDGE -> SHAPE_SLUDGE;
            case SHARDCLUSTER -> SHAPE_SHARDCLUSTER;
        };
        this.registerDefaultState(this.stateDefinition.any().setValue(CLEARED, false));
    }

    public ObstacleKind kind() {
        return kind;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(CLEARED);
    }

    /**
     * The level event runs first so it gets the id of the still-standing state; then the cleared
     * state is set and the respawn is scheduled, e.g. respawnSeconds 30 gives 600 ticks.
     */
    public void clear(ServerLevel level, BlockPos pos, BlockState state) {
        level.levelEvent(2001, pos, Block.getId(state));
        level.setBlock(pos, state.setValue(CLEARED, true), Block.UPDATE_ALL);
        level.scheduleTick(pos, this, kind.respawnSeconds() * 20);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // A tick on a standing block does nothing and schedules nothing more.
        if (!state.getValue(CLEARED)) {
            return;
        }
        // Checks the 1.5-block collision box at pos; any living entity there, player or mob,
        // postpones the respawn so it is not enclosed by the block.
        if (!level.getEntitiesOfClass(LivingEntity.class,
                standingCollision(state).bounds().move(pos)).isEmpty()) {
            level.scheduleTick(pos, this, OCCUPIED_RETRY_TICKS);
            return;
        }
        level.setBlock(pos, state.setValue(CLEARED, false), Block.UPDATE_ALL);
        // Sound comes from the cleared state, which shares the block's sound type.
        SoundType sound = state.getSoundType();
        level.playSound(null, pos, sound.getPlaceSound(), SoundSource.BLOCKS,
                sound.getVolume(), sound.getPitch());
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return state.getValue(CLEARED) ? RenderShape.INVISIBLE : RenderShape.MODEL;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Creative players keep the full outline of a cleared obstacle and can still target it;
        // everyone else clicks straight through.
        if (state.getValue(CLEARED) && !isCreative(context)) {
            return Shapes.empty();
        }
        return standingShape(state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision ignores game mode, so a cleared obstacle is passable even in creative.
        return state.getValue(CLEARED) ? Shapes.empty() : standingCollision(state);
    }

    /**
     * Overridable hooks; this base version ignores the state and returns per-kind or fixed shapes.
     */
    protected VoxelShape standingShape(BlockState state) {
        return shape;
    }

    protected VoxelShape standingCollision(BlockState state) {
        return COLLISION;
    }

    /**
     * Contexts with no entity, or a non-player entity, count as not creative.
     */
    protected static boolean isCreative(CollisionContext context) {
        return context instanceof EntityCollisionContext entityContext
                && entityContext.getEntity() instanceof Player player
                && player.isCreative();
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
                                               Player player, BlockHitResult hitResult) {
        // PASS lets the click fall through once the obstacle is gone.
        if (state.getValue(CLEARED)) {
            return InteractionResult.PASS;
        }
        // The client only reports SUCCESS; all clearing logic runs on the server.
        if (level.isClientSide()) {
            return InteractionResult.SUCCESS;
        }
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer) {
            ObstacleClearAction.tryClear(serverLevel, pos, kind, serverPlayer);
        }
        // CONSUME is returned whether or not tryClear actually cleared anything.
        return InteractionResult.CONSUME;
    }
}
