/*
 * Defines a block that keeps a horizontal facing and a hanging flag and hands all portal behaviour
 * to PortalSpawnerBlockEntity. Placement fixes both state values. The server then feeds the entity
 * the redstone strength around the block, once at placement as a baseline and then on every
 * neighbour change. On removal the entity is told before the block entity goes away, and a
 * creative player's use sends that entity's configuration payload to the client. Only the server
 * ticks the entity.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.platform.Services;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * A pad that opens dungeon portals above it (below it when HANGING from a ceiling) on the schedule
 * its block entity keeps. Creative players configure it by using it.
 */
public class PortalSpawnerBlock extends BaseEntityBlock {
    public static final MapCodec<PortalSpawnerBlock> CODEC = simpleCodec(PortalSpawnerBlock::new);
    public static final BooleanProperty HANGING = BooleanProperty.create("hanging");
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    public PortalSpawnerBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HANGING, false).setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HANGING, FACING);
    }

    /** Placed against a ceiling it hangs; the portals it opens face the placer. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Clicking the underside of a block reports the face DOWN, which sets HANGING. FACING is
        // the opposite of where the placer looks, so a player looking north gets a south-facing
        // spawner.
        return defaultBlockState()
                .setValue(HANGING, context.getClickedFace() == Direction.DOWN)
                .setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PortalSpawnerBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // Clients get no ticker, so serverTick runs only on the server. createTickerHelper returns
        // null when the type asked for is not PORTAL_SPAWNER.
        return level.isClientSide() ? null : createTickerHelper(type, ModBlockEntities.PORTAL_SPAWNER, PortalSpawnerBlockEntity::serverTick);
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Power already present at placement is the baseline, not a pulse.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity be) {
            // The strength is 0 to 15, taken from the strongest powered neighbour.
            be.initSignal(level.getBestNeighborSignal(pos));
        }
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighborBlock, BlockPos neighborPos,
                                   boolean movedByPiston) {
        // Runs on every neighbour update, whether or not the power changed. The entity gets the
        // current strength each time, and any comparison is left to onSignal. Client levels are
        // skipped.
        if (level instanceof ServerLevel serverLevel && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity be) {
            be.onSignal(serverLevel, level.getBestNeighborSignal(pos));
        }
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // The spawner's own portal closes with it.
        if (!state.is(newState.getBlock()) && level instanceof ServerLevel serverLevel
                && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity be) {
            // Reached only when the block itself is replaced. A change of HANGING or FACING on
            // this same block does not get here, so such a change does not close the portal.
            be.onSpawnerRemoved(serverLevel);
        }
        // super runs last because it removes the block entity, and the lookup above would find
        // nothing after it.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // For survival players PASS leaves the interaction unconsumed.
        if (!player.isCreative()) {
            return InteractionResult.PASS;
        }
        if (level instanceof ServerLevel serverLevel && player instanceof ServerPlayer serverPlayer
                && level.getBlockEntity(pos) instanceof PortalSpawnerBlockEntity be) {
            // The payload is built on the server from the entity and the server level, and it goes
            // only to the player who used the block.
            Services.PLATFORM.sendPayloadToPlayer(serverPlayer, be.createOpenPayload(serverLevel));
        }
        // Reached by creative players on both sides. SUCCESS on the client swings the arm and
        // CONSUME on the server ends the interaction.
        return InteractionResult.sidedSuccess(level.isClientSide());
    }
}
