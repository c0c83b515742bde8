/*
 * Stackable leaf-pile block of 1 to 8 layers, each layer 2 pixels tall, whose outline and support
 * shapes come from a table built once per layer count. Placing the pile's own item into a pile
 * adds a layer, and the pile turns into air when the block below stops offering a sturdy top face.
 * Entities inside deeper piles lose horizontal speed and, on the client, kick up leaf particles.
 * Rain strips layers on random ticks, bone meal adds layers or drops an extra pile at full height,
 * and accumulateAt lets other code grow piles up to a chosen cap.
 */
package teltero.cobblesafari.block.nature;

import com.mojang.serialization.MapCodec;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class MapleLeafPileBlock extends Block implements BonemealableBlock {
    public static final IntegerProperty LAYERS = BlockStateProperties.LAYERS;
    public static final int MAX_LAYERS = 8;
    private static final float RANDOM_TICKS_PER_DAY = 17.578125f;
    public static final float LITTER_CHANCE = 0.5688889f;
    private static final float RAIN_DECAY_CHANCE = LITTER_CHANCE;
    /** First two layers add no slowdown, then each layer slows a little more. */
    private static final int FREE_WALK_LAYERS = 2;
    private static final int FALL_SOFTEN_FLOOR = 4;
    private static final float PER_LAYER_STEP = 0.05f;

    /**
     * Softening multiplier for a pile with {@code layers} layers: 1.0 up to {@code FALL_SOFTEN_FLOOR} layers,
     * then 0.05 less per extra layer (0.80 at {@code MAX_LAYERS}).
     */
    public static float fallSofteningFactor(int layers) {
        // For example, 6 layers give 1 - 0.05 * 2 = 0.90, while 4 or fewer give 1.0 because the
        // max clamps the excess at zero.
        return 1f - PER_LAYER_STEP * Math.max(0, layers - FALL_SOFTEN_FLOOR);
    }

    /**
     * Indexed directly by layer count; slot 0 is a zero-height box that no state uses, since
     * LAYERS starts at 1.
     */
    private static final VoxelShape[] SHAPE_BY_LAYER = buildShapes();
    /**
     * Held as a supplier and only resolved when particles spawn.
     */
    private final Supplier<SimpleParticleType> particle;

    public MapleLeafPileBlock(BlockBehaviour.Properties properties, Supplier<SimpleParticleType> particle) {
        super(properties);
        this.particle = particle;
        this.registerDefaultState(this.stateDefinition.any().setValue(LAYERS, 1));
    }

    /** One full-width box per layer count, 2 px tall per layer. */
    private static VoxelShape[] buildShapes() {
        VoxelShape[] shapes = new VoxelShape[MAX_LAYERS + 1];
        for (int layers = 0; layers <= MAX_LAYERS; layers++) {
            shapes[layers] = Block.box(0.0, 0.0, 0.0, 16.0, layers * 2.0, 16.0);
        }
        return shapes;
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        // The codec rebuilds blocks with this instance's particle supplier, since the supplier is
        // not part of the block properties.
        return simpleCodec(props -> new MapleLeafPileBlock(props, particle));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(LAYERS);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // A 3-layer pile, for example, is a full-width box 6 pixels tall.
        return SHAPE_BY_LAYER[state.getValue(LAYERS)];
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        return SHAPE_BY_LAYER[state.getValue(LAYERS)];
    }

    @Override
    protected boolean useShapeForLightOcclusion(BlockState state) {
        // Light occlusion follows the partial-height box instead of treating the block as a full
        // cube.
        return true;
    }

    @Override
    protected boolean isPathfindable(BlockState state, PathComputationType type) {
        // Only land pathfinding treats the pile as passable; water and air path types do not.
        return type == PathComputationType.LAND;
    }

    @Override
    protected boolean canSurvive(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        return level.getBlockState(below).isFaceSturdy(level, below, Direction.UP);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // Support is rechecked on every neighbor change, so removing or weakening the block below
        // clears the pile.
        return canSurvive(state, level, pos) ? super.updateShape(state, direction, neighborState, level, pos, neighborPos)
                : Blocks.AIR.defaultBlockState();
    }

    @Override
    protected boolean canBeReplaced(BlockState state, BlockPlaceContext context) {
        int layers = state.getValue(LAYERS);
        if (context.getItemInHand().is(this.asItem()) && layers < MAX_LAYERS) {
            // When the click would replace the pile itself, only a click on its top face stacks;
            // placing from a neighboring block always stacks.
            return !context.replacingClickedOnBlock() || context.getClickedFace() == Direction.UP;
        }
        // Otherwise, including the pile item aimed at a full pile, only a single-layer pile gives
        // way to the placed block.
        return layers == 1;
    }

    @Override
    @Nullable
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState clicked = context.getLevel().getBlockState(context.getClickedPos());
        if (clicked.is(this)) {
            // Stacking onto the clicked pile adds one layer, and min keeps the result at 8 or
            // below.
            return clicked.setValue(LAYERS, Math.min(MAX_LAYERS, clicked.getValue(LAYERS) + 1));
        }
        return super.getStateForPlacement(context);
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        int layers = state.getValue(LAYERS);
        if (layers > FREE_WALK_LAYERS) {
            // Each layer past the second removes another 5% of horizontal speed, e.g. 5 layers
            // give 0.85 and 8 give 0.70. Vertical motion is kept, and because this runs every tick
            // the entity is inside, the damping compounds.
            double factor = 1.0 - PER_LAYER_STEP * (layers - FREE_WALK_LAYERS);
            Vec3 motion = entity.getDeltaMovement();
            entity.setDeltaMovement(motion.x * factor, motion.y, motion.z * factor);
        }
        // Particles are a client effect only; the slowdown above runs on both sides.
        if (level.isClientSide) {
            spawnWalkParticles(level, pos, entity, layers);
        }
    }

    /** Client-only leaf puffs at the pile surface while the entity moves horizontally. */
    private void spawnWalkParticles(Level level, BlockPos pos, Entity entity, int layers) {
        // Horizontal distance covered since the last tick, summed per axis; under 0.01 the entity
        // counts as standing still and no particles spawn.
        double moved = Math.abs(entity.getX() - entity.xOld) + Math.abs(entity.getZ() - entity.zOld);
        if (moved < 0.01) {
            return;
        }
        RandomSource random = level.random;
        int amount = 2;
        // Top of the pile, e.g. y 64 with 4 layers gives 64.5.
        double surface = pos.getY() + layers * 2.0 / 16.0;
        for (int i = 0; i < amount; i++) {
            // Each particle starts at a random point over the top and drifts up at 0.03, with up
            // to 0.04 sideways either way.
            level.addParticle(particle.get(), pos.getX() + random.nextDouble(), surface, pos.getZ() + random.nextDouble(),
                    (random.nextDouble() - 0.5) * 0.08, 0.03, (random.nextDouble() - 0.5) * 0.08);
        }
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Rain must be falling at the space above the pile; the chance is the same value as
        // LITTER_CHANCE.
        if (level.isRainingAt(pos.above()) && random.nextFloat() < RAIN_DECAY_CHANCE) {
            int layers = state.getValue(LAYERS);
            // A pile never decays below one layer, so rain alone never removes it.
            if (layers > 1) {
                level.setBlock(pos, state.setValue(LAYERS, layers - 1), Block.UPDATE_ALL);
            }
        }
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Bone meal is accepted at every layer count, including a full pile.
        return true;
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        // Below full height bone meal always works; at 8 layers it works half the time.
        return state.getValue(LAYERS) < MAX_LAYERS || random.nextFloat() < 0.5f;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int layers = state.getValue(LAYERS);
        if (layers < MAX_LAYERS) {
            level.setBlock(pos, state.setValue(LAYERS, layers + 1), Block.UPDATE_ALL);
        } else {
            // A full pile can't grow, so it drops one more pile item instead.
            popResource(level, pos, new ItemStack(this));
        }
    }

    @Override
    public BonemealableBlock.Type getType() {
        return BonemealableBlock.Type.GROWER;
    }

    /**
     * Adds one layer at {@code pos} up to {@code cap}, or places a new pile on a replaceable block
     * that can support it. Returns whether anything was placed.
     */
    public boolean accumulateAt(LevelAccessor level, BlockPos pos, int cap) {
        BlockState existing = level.getBlockState(pos);
        if (existing.is(this)) {
            int layers = existing.getValue(LAYERS);
            // cap may be below MAX_LAYERS, e.g. with cap 3 a 3-layer pile is left as is and false
            // is returned; callers keep cap at most MAX_LAYERS since LAYERS only holds 1 to 8.
            if (layers >= cap) return false;
            level.setBlock(pos, existing.setValue(LAYERS, layers + 1), Block.UPDATE_ALL);
            return true;
        }
        // A new pile needs both a replaceable spot and a sturdy top face below, and always starts
        // at one layer.
        if (existing.canBeReplaced() && canSurvive(this.defaultBlockState(), level, pos)) {
            level.setBlock(pos, this.defaultBlockState(), Block.UPDATE_ALL);
            return true;
        }
        return false;
    }
}
