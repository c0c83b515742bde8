/*
 * An invisible block whose block entity holds a target block id and a resolved mimic state. The
 * block takes its shape, light and neighbour connections from that state only while isSolid allows
 * it. ACTIVE flips with battle through setBattleState, and REVERSE and SWAP, written through Mode,
 * decide whether the block is solid outside battle, inside it, or always. Neighbour changes,
 * battle toggles and creative clicks all call refresh. It resolves the target against the
 * surrounding blocks, stores the result on the block entity, syncs clients and re-announces the
 * shape to nearby blocks.
 */
package teltero.cobblesafari.block.csboss;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.ApparentState;
import teltero.cobblesafari.block.base.ApparentStateBlock;
import teltero.cobblesafari.block.base.NeighborDerivedBlock;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class CsBossMimicBlock extends BaseEntityBlock implements BattleReactiveBlock, ApparentStateBlock {

    public static final BooleanProperty ACTIVE = BooleanProperty.create("active");
    public static final BooleanProperty REVERSE = BooleanProperty.create("reverse");
    public static final BooleanProperty SWAP = BooleanProperty.create("swap");

    public static final MapCodec<CsBossMimicBlock> CODEC = simpleCodec(CsBossMimicBlock::new);

    private static final VoxelShape FULL = Block.box(0, 0, 0, 16, 16, 16);
    /**
     * Recursion budget passed to neighborShapeChanged when the mimicked state is pushed to one
     * neighbour.
     */
    private static final int RECIPROCAL_BUDGET = 512;

    public CsBossMimicBlock(BlockBehaviour.Properties properties) {
        super(properties);
        this.registerDefaultState(this.stateDefinition.any()
                .setValue(ACTIVE, false)
                .setValue(REVERSE, false)
                .setValue(SWAP, false));
    }

    /**
     * SWAP takes priority over REVERSE when a mode is read. apply writes both flags so no mixed
     * combination remains, and it leaves ACTIVE as it is.
     */
    public enum Mode {
        HIDE_IN_BATTLE,
        SHOW_IN_BATTLE,
        SWAP;

        public static Mode of(BlockState state) {
            if (state.getValue(CsBossMimicBlock.SWAP)) {
                return SWAP;
            }
            return state.getValue(REVERSE) ? SHOW_IN_BATTLE : HIDE_IN_BATTLE;
        }

        public BlockState apply(BlockState state) {
            return state.setValue(CsBossMimicBlock.SWAP, this == SWAP)
                    .setValue(REVERSE, this == SHOW_IN_BATTLE);
        }

        /**
         * Wraps any index, negatives included: byIndex(3) gives HIDE_IN_BATTLE and byIndex(-1)
         * gives SWAP.
         */
        public static Mode byIndex(int index) {
            Mode[] all = values();
            return all[Math.floorMod(index, all.length)];
        }
    }

    /**
     * SWAP is solid in every state. Otherwise the block is solid when ACTIVE equals REVERSE, so
     * HIDE_IN_BATTLE (REVERSE false) is solid only out of battle and SHOW_IN_BATTLE only during
     * it.
     */
    public static boolean isSolid(BlockState state) {
        return state.getValue(SWAP) || state.getValue(ACTIVE) == state.getValue(REVERSE);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(ACTIVE, REVERSE, SWAP);
    }

    @Override
    @Nullable
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CsBossMimicBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        if (level.isClientSide()) return null;
        return createTickerHelper(type, ModBlockEntities.CSBOSS_MIMIC,
                (serverLevel, blockState, blockPos, be) -> CsBossMimicBlockEntity.serverTick(serverLevel, blockState, blockPos, be));
    }

    @Override
    public RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    // --- Mimic resolution ---

    public static Block targetBlock(String id) {
        if (id != null && !id.isBlank()) {
            ResourceLocation loc = ResourceLocation.tryParse(id.trim());
            if (loc != null) {
                Block block = BuiltInRegistries.BLOCK.getOptional(loc).orElse(null);
                if (block != null && !(block instanceof CsBossMimicBlock)) return block;
            }
        }
        return ModBlocks.DISTORTION_STONE_BRICKS;
    }

    /**
     * A NeighborDerivedBlock computes its own state for this position. Any other block goes
     * through walkShape.
     */
    public static BlockState resolve(String id, LevelAccessor level, BlockPos pos) {
        Block target = targetBlock(id);
        return target instanceof NeighborDerivedBlock derived
                ? derived.apparentStateAt(level, pos)
                : walkShape(target, level, pos);
    }

    /**
     * Builds the state the target would take if placed here. It starts from the default state and
     * feeds it each neighbour's apparent state in UPDATE_SHAPE_ORDER; for example, a fence picks
     * up its connection properties this way.
     */
    private static BlockState walkShape(Block target, LevelAccessor level, BlockPos pos) {
        BlockState state = target.defaultBlockState();
        BlockPos.MutableBlockPos neighborPos = new BlockPos.MutableBlockPos();
        for (Direction direction : UPDATE_SHAPE_ORDER) {
            neighborPos.setWithOffset(pos, direction);
            BlockState updated = state.updateShape(direction, ApparentState.at(level, neighborPos), level, pos, neighborPos);
            // If any single update turns the state into a different block, the whole walk is
            // abandoned in favour of the plain default state.
            if (!updated.is(target)) return target.defaultBlockState();
            state = updated;
        }
        return state;
    }

    /**
     * tellNeighbour uses this to skip neighbours that are NeighborDerivedBlock or
     * ApparentStateBlock.
     */
    private static boolean readsApparentState(BlockState state) {
        Block block = state.getBlock();
        return block instanceof NeighborDerivedBlock || block instanceof ApparentStateBlock;
    }

    @Override
    @Nullable
    public BlockState apparentState(BlockState self, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Returns null while the block is not solid or lacks its block entity. If nothing has been
        // resolved yet, the target's default state is returned instead.
        if (!isSolid(self) || !(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return null;
        BlockState resolved = be.getResolvedMimicState();
        return resolved != null ? resolved : targetBlock(be.getTargetId(self)).defaultBlockState();
    }

    /**
     * Runs on the server only. With notify false, nothing is sent unless setResolvedMimicState
     * reports a change, so repeated neighbour updates do not re-sync. Notify true forces the sync
     * and the neighbour pass.
     */
    public static void refresh(LevelAccessor level, BlockPos pos, BlockState state, boolean notify) {
        if (!(level instanceof ServerLevel) || !(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return;
        BlockState resolved = resolve(be.getTargetId(state), level, pos);
        boolean changed = be.setResolvedMimicState(resolved);
        if (!changed && !notify) return;
        be.syncToClients();
        // Neighbours are updated against the mimicked state while the block is solid and against
        // the mimic's own state otherwise.
        broadcastState(state, resolved).updateNeighbourShapes(level, pos, Block.UPDATE_ALL);
    }

    private static BlockState broadcastState(BlockState state, BlockState resolved) {
        return isSolid(state) ? resolved : state;
    }

    /**
     * Pushes the stored resolved state to the one neighbour that triggered updateShape. That
     * neighbour sees this block from the opposite direction.
     */
    private static void tellNeighbour(LevelAccessor level, BlockPos pos, BlockState state, Direction direction, BlockPos neighborPos) {
        if (!(level instanceof ServerLevel) || !isSolid(state) || readsApparentState(level.getBlockState(neighborPos))) return;
        if (!(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return;
        BlockState resolved = be.getResolvedMimicState();
        if (resolved == null) return;
        level.neighborShapeChanged(direction.getOpposite(), resolved, neighborPos, pos, Block.UPDATE_ALL, RECIPROCAL_BUDGET);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        // refresh runs first so that tellNeighbour pushes the freshly resolved state. The returned
        // state itself is not changed here.
        refresh(level, pos, state, false);
        tellNeighbour(level, pos, state, direction, neighborPos);
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockState battleState(BlockState state) {
        // Entering battle only sets ACTIVE; the mode flags stay as they are.
        return state.setValue(ACTIVE, true);
    }

    @Override
    public void setBattleState(ServerLevel level, BlockPos pos, BlockState state, boolean battle) {
        // Already in the requested phase: no block update and no refresh.
        if (state.getValue(ACTIVE) == battle) return;
        BlockState next = state.setValue(ACTIVE, battle);
        level.setBlock(pos, next, Block.UPDATE_CLIENTS | Block.UPDATE_NEIGHBORS);
        // notify is true because flipping ACTIVE can change isSolid even when the resolved mimic
        // stays the same.
        refresh(level, pos, next, true);
    }

    @Override
    public VoxelShape getShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, CollisionContext context) {
        // While solid, the outline follows the mimicked block. An empty delegated outline becomes
        // a full cube so the block can still be targeted.
        if (isSolid(state)) {
            VoxelShape shape = delegateShape(level, pos, context, false);
            return shape.isEmpty() ? FULL : shape;
        }
        // A hidden mimic shows a full outline only to creative players; everyone else gets an
        // empty shape.
        if (context instanceof EntityCollisionContext ec && ec.getEntity() instanceof Player player && player.isCreative()) {
            return FULL;
        }
        return Shapes.empty();
    }

    @Override
    public VoxelShape getCollisionShape(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos, CollisionContext context) {
        // Collision has no full-cube fallback. A solid mimic of a block without collision lets
        // entities pass, and a hidden one never collides, even for creative players.
        return isSolid(state) ? delegateShape(level, pos, context, true) : Shapes.empty();
    }

    private static VoxelShape delegateShape(net.minecraft.world.level.BlockGetter level, BlockPos pos, CollisionContext context, boolean collision) {
        if (!(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return FULL;
        BlockState resolved = be.getResolvedMimicState();
        // A full cube is used when there is no block entity, nothing resolved, air, or a target
        // that has its own block entity. For example, a resolved bottom slab gives a half-height
        // shape.
        if (resolved == null || resolved.isAir() || resolved.hasBlockEntity()) return FULL;
        return collision ? resolved.getCollisionShape(level, pos, context) : resolved.getShape(level, pos, context);
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        // Skylight passes down only while the block is hidden. While solid, it blocks one level of
        // light whatever it imitates.
        return !isSolid(state);
    }

    @Override
    protected int getLightBlock(BlockState state, net.minecraft.world.level.BlockGetter level, BlockPos pos) {
        return isSolid(state) ? 1 : 0;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, net.minecraft.world.InteractionHand hand, BlockHitResult hit) {
        if (level.isClientSide()) return ItemInteractionResult.SUCCESS;
        // Only creative players holding a block item can retarget the mimic. Other clicks fall
        // through to useWithoutItem.
        if (!(player instanceof ServerPlayer sp) || !sp.isCreative()) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(stack.getItem() instanceof BlockItem blockItem)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (!(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        // The held block's registry key becomes the new target. Holding a mimic block item
        // resolves to the fallback bricks through targetBlock.
        ResourceLocation id = BuiltInRegistries.BLOCK.getKey(blockItem.getBlock());
        be.setMimicBlockId(id.toString());
        refresh(level, pos, state, true);
        return ItemInteractionResult.CONSUME;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        if (!(player instanceof ServerPlayer sp) || !(level.getBlockEntity(pos) instanceof CsBossMimicBlockEntity be)) return InteractionResult.PASS;
        // Non-sneaking creative players are sent the block entity's open payload; sneaking and
        // survival clicks pass.
        if (sp.isCreative() && !sp.isShiftKeyDown()) {
            Services.PLATFORM.sendPayloadToPlayer(sp, be.createOpenPayload());
            return InteractionResult.CONSUME;
        }
        return InteractionResult.PASS;
    }
}
