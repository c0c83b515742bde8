/*
 * Base for model blocks whose state depends on their neighbours. Subclasses supply computeState,
 * and this class calls it at placement, in updateShape on every neighbour change, and for
 * apparentStateAt. It also calls it from a one-tick refresh that onPlace schedules when the block
 * arrives without being placed by a player. Outline, collision and occlusion come from one shared
 * Settings, built through its Builder. The defaults are a full cube, SHAPE collision, normal
 * occlusion and no ground tag. shapeFor lets a subclass vary the outline per state, and the
 * collision follows it unless Settings asks for FULL.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Model block whose state is worked out from its neighbours by computeState: at placement, on every
 * shape update, and on a refresh tick after a state was set without placement. Adds no state
 * properties of its own.
 */
public abstract class ConnectedModelBlock extends Block implements NeighborDerivedBlock {

    /** What an entity collides with. */
    public enum Collision {
        /** The same shape as the outline. */
        SHAPE,
        /** A full cube, whatever the outline. */
        FULL
    }

    /** The shape, collision and ground rules shared by all states of a connected block. */
    public static final class Settings {
        private final VoxelShape shape;
        private final Collision collision;
        /**
         * When true, getOcclusionShape answers an empty shape for every state.
         */
        private final boolean emptyOcclusion;
        @Nullable
        private final TagKey<Block> groundTag;

        private Settings(VoxelShape shape, Collision collision, boolean emptyOcclusion, @Nullable TagKey<Block> groundTag) {
            this.shape = shape;
            this.collision = collision;
            this.emptyOcclusion = emptyOcclusion;
            this.groundTag = groundTag;
        }

        public static Builder builder() {
            return new Builder();
        }

        public VoxelShape shape() {
            return shape;
        }

        public Collision collision() {
            return collision;
        }

        public boolean emptyOcclusion() {
            return emptyOcclusion;
        }

        /** Blocks that count as ground besides sturdy tops; null when only sturdy tops count. */
        @Nullable
        public TagKey<Block> groundTag() {
            return groundTag;
        }

        public static final class Builder {
            /**
             * These defaults give a full-cube block with matching collision, normal face culling
             * and no ground tag when no setter is called.
             */
            private VoxelShape shape = Shapes.block();
            private Collision collision = Collision.SHAPE;
            /**
             * Starts false. The builder can only switch it on, never back off.
             */
            private boolean emptyOcclusion;
            @Nullable
            private TagKey<Block> groundTag;

            private Builder() {}

            /** The outline of every state, unless the block works out its own per state. */
            public Builder shape(VoxelShape shape) {
                this.shape = shape;
                return this;
            }

            public Builder collision(Collision collision) {
                this.collision = collision;
                return this;
            }

            /** Neighbouring faces are never culled against this block. */
            public Builder emptyOcclusion() {
                this.emptyOcclusion = true;
                return this;
            }

            public Builder groundTag(TagKey<Block> groundTag) {
                this.groundTag = groundTag;
                return this;
            }

            /**
             * Settings keeps final fields, so a built instance stays as it was even if the builder
             * is changed and built again.
             */
            public Settings build() {
                return new Settings(shape, collision, emptyOcclusion, groundTag);
            }
        }
    }

    protected final Settings settings;

    /**
     * One Settings instance serves every state of the block.
     */
    protected ConnectedModelBlock(BlockBehaviour.Properties properties, Settings settings) {
        super(properties);
        this.settings = settings;
    }

    /** The state's connections, read from the neighbours around pos. */
    protected abstract BlockState computeState(BlockState state, BlockGetter level, BlockPos pos);

    /** The outline of a state; by default the one shape of the settings. */
    protected VoxelShape shapeFor(BlockState state) {
        return settings.shape();
    }

    @Override
    public BlockState apparentStateAt(LevelAccessor level, BlockPos pos) {
        // The calculation starts from the default state rather than the one in the world, so
        // properties that computeState leaves alone come back at their defaults.
        return computeState(defaultBlockState(), level, pos);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        // The neighbours are read around the clicked position, where the block is about to go.
        return computeState(defaultBlockState(), context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // The direction and neighbour arguments are ignored. Every change recomputes the whole
        // state from all the neighbours, so the result does not depend on which side changed.
        return computeState(state, level, pos);
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        super.onPlace(state, level, pos, oldState, movedByPiston);
        // A state set without placement (setBlock, structures) has not read its neighbours yet.
        // The refresh runs only when a different block was here, so the tick's own write does
        // not schedule another.
        if (!oldState.is(this)) {
            // The one-tick delay lets the surrounding blocks of a bulk placement settle before the
            // neighbours are read.
            level.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        BlockState computed = computeState(state, level, pos);
        // States are shared per property combination, so a reference check finds a change.
        if (computed != state) {
            // UPDATE_ALL notifies the neighbours and the clients, so connected neighbours
            // recompute in turn through updateShape. This write's own onPlace sees this block as
            // the old state, so it schedules nothing.
            level.setBlock(pos, computed, Block.UPDATE_ALL);
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return shapeFor(state);
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // With FULL, an entity is stopped by a whole cube even where the outline is thinner, for
        // example a narrow post outline that still blocks like a solid block.
        return settings.collision() == Collision.FULL ? Shapes.block() : shapeFor(state);
    }

    @Override
    protected VoxelShape getOcclusionShape(BlockState state, BlockGetter level, BlockPos pos) {
        // Otherwise the parent's default occlusion applies.
        return settings.emptyOcclusion() ? Shapes.empty() : super.getOcclusionShape(state, level, pos);
    }
}
