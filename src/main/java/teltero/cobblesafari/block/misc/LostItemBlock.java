/*
 * Defines the lost item block, which attaches to a floor, wall or ceiling, has no collision and
 * draws nothing itself, leaving rendering to its block entity. Its state carries the skin and
 * whether it has anything to give. For floor items it also records whether the item sits one pixel
 * lower on a LoweredSupport, set at placement and refreshed whenever the block below changes.
 * Using the block or walking into it passes the player to LostItemBlockEntity.claim, while a
 * creative player who is not sneaking gets the config payload instead.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.block.base.LoweredSupport;
import teltero.cobblesafari.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * A lost item lying on a floor, wall or ceiling. Each player can claim it once: by using it, or for
 * skins claimed by stepping, by walking into it. The block entity holds what it gives and who took
 * it; its renderer draws the skin and the ball.
 */
public class LostItemBlock extends FaceAttachedHorizontalDirectionalBlock implements EntityBlock {
    public static final MapCodec<LostItemBlock> CODEC = simpleCodec(LostItemBlock::new);
    public static final EnumProperty<LostItemSkin> SKIN = EnumProperty.create("skin", LostItemSkin.class);
    /** Set on a floor item resting on a lowered support, so it is drawn one pixel lower. */
    public static final BooleanProperty LOWERED = BooleanProperty.create("lowered");
    /** Whether the item holds anything to give. */
    public static final BooleanProperty HAS_ITEM = BooleanProperty.create("has_item");

    /**
     * A 10 by 10 pixel footprint centred on the block, 6 pixels high.
     */
    private static final VoxelShape FLOOR = Block.box(3, 0, 3, 13, 6, 13);
    /**
     * The whole box shifts down 1/16, so its bottom reaches into the space of the block below.
     */
    private static final VoxelShape FLOOR_LOWERED = FLOOR.move(0, -1 / 16.0, 0);
    /**
     * The top 6 pixels of the block, mirroring the floor box.
     */
    private static final VoxelShape CEILING = Block.box(3, 10, 3, 13, 16, 13);
    /** Drawn facing north, so it hangs on the south wall of its space. */
    private static final Map<Direction, VoxelShape> WALL = BlockShapeUtils.precompute(Block.box(3, 3, 10, 13, 13, 16), Direction.NORTH);

    public LostItemBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // HAS_ITEM starts true, and LostItemBlockEntity.syncConfigToClients later sets it to match
        // the configuration.
        registerDefaultState(stateDefinition.any()
                .setValue(FACE, AttachFace.FLOOR)
                .setValue(FACING, Direction.NORTH)
                .setValue(SKIN, LostItemSkin.RUBBLES)
                .setValue(LOWERED, false)
                .setValue(HAS_ITEM, true));
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, FACING, SKIN, LOWERED, HAS_ITEM);
    }

    /** Changes the skin of the lost item at pos, if one is there. */
    public static void applySkin(Level level, BlockPos pos, LostItemSkin skin) {
        BlockState state = level.getBlockState(pos);
        // Blocks that are not lost items are ignored, and an unchanged skin skips the update.
        // Otherwise UPDATE_ALL notifies neighbours and clients.
        if (state.getBlock() instanceof LostItemBlock && state.getValue(SKIN) != skin) {
            level.setBlock(pos, state.setValue(SKIN, skin), Block.UPDATE_ALL);
        }
    }

    private static BlockState withLowered(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.below();
        // Only floor items can be lowered. Wall and ceiling items always get false, whatever lies
        // below them.
        boolean lowered = state.getValue(FACE) == AttachFace.FLOOR && LoweredSupport.test(level.getBlockState(below), level, below);
        return state.setValue(LOWERED, lowered);
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = super.getStateForPlacement(context);
        // A null from the parent means there is no valid face to attach to, and it is passed on
        // unchanged.
        return state == null ? null : withLowered(state, context.getLevel(), context.getClickedPos());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState,
                                     LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        BlockState updated = super.updateShape(state, direction, neighborState, level, pos, neighborPos);
        // The parent may return air when the item loses its support, so the is(this) check guards
        // the property read. Only a change below can alter LOWERED, so updates from other
        // directions pass through.
        return updated.is(this) && direction == Direction.DOWN ? withLowered(updated, level, pos) : updated;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return switch (state.getValue(FACE)) {
            case FLOOR -> state.getValue(LOWERED) ? FLOOR_LOWERED : FLOOR;
            case CEILING -> CEILING;
            case WALL -> WALL.get(state.getValue(FACING));
        };
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // With no collision, players walk into the item, which is how entityInside sees them for
        // step claims.
        return Shapes.empty();
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // Only the server acts, and the client still reports success so the hand swings right
        // away.
        if (!level.isClientSide() && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof LostItemBlockEntity be) {
            // A creative player configures it instead; sneaking, one claims it as anyone would.
            if (serverPlayer.isCreative() && !serverPlayer.isShiftKeyDown()) {
                Services.PLATFORM.sendPayloadToPlayer(serverPlayer, be.createOpenPayload());
            } else {
                // true asks claim to tell the player when they have already claimed the item.
                be.claim(serverPlayer, true);
            }
        }
        // Success is returned even for a player who already claimed or got nothing, so the use
        // never falls through to the held item.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Skins claimed by stepping give their item to a player walking into them, without a
        // message when it was already taken.
        if (!level.isClientSide() && state.getValue(SKIN).claimedByStepping() && entity instanceof ServerPlayer player
                && level.getBlockEntity(pos) instanceof LostItemBlockEntity be) {
            // This runs every tick that a player overlaps the block. Repeats do nothing because
            // claim checks the claimed set first, and false keeps them silent.
            be.claim(player, false);
        }
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new LostItemBlockEntity(pos, state);
    }
}
