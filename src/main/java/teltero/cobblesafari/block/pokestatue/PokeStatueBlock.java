/*
 * A two-block statue: the player places the lower half, and setPlacedBy adds the upper half with
 * the same FACING and GLAZED. The halves watch each other through updateShape, so when one goes
 * the other turns to air, and a GLAZED change on one is copied by the other. Settings live in the
 * lower half's block entity, which dataAt finds from either half. Honeycomb glazes the pair, and
 * after that mayConfigure refuses everyone, creative players included.
 */
package teltero.cobblesafari.block.pokestatue;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.MultiCellBreak;
import teltero.cobblesafari.init.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The crafted statue: a pedestal (the lower half, which keeps the settings) with the Pokémon on the
 * upper half. A tinkhammer edits it; glazing it with honeycomb fixes it for good.
 */
public class PokeStatueBlock extends AbstractPokeStatueBlock {
    public static final MapCodec<PokeStatueBlock> CODEC = simpleCodec(PokeStatueBlock::new);
    public static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;
    /**
     * Shared by both halves: setting it on one makes the other copy it through updateShape.
     */
    public static final BooleanProperty GLAZED = BooleanProperty.create("glazed");

    /**
     * Box coordinates are in sixteenths of a block: the pedestal is a 14x16x14 column and the
     * figure a 10x12x10 box centred on the upper half.
     */
    private static final VoxelShape PEDESTAL = Block.box(1, 0, 1, 15, 16, 15);
    private static final VoxelShape FIGURE = Block.box(3, 0, 3, 13, 12, 13);

    public PokeStatueBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any()
                .setValue(FACING, Direction.NORTH)
                .setValue(HALF, DoubleBlockHalf.LOWER)
                .setValue(GLAZED, false));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, HALF, GLAZED);
    }

    @Override
    public float modelOriginY() {
        return 0.0F;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // The pedestal is a model; the Pokémon above is drawn by the renderer alone.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? RenderShape.MODEL : RenderShape.INVISIBLE;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Outline and collision both follow these shapes, since collision defaults to getShape.
        return state.getValue(HALF) == DoubleBlockHalf.LOWER ? PEDESTAL : FIGURE;
    }

    @Override
    public @Nullable BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockPos pos = context.getClickedPos();
        Level level = context.getLevel();
        // Placement is refused (null) unless there is room above; with a max build height of 320,
        // a lower half at y 319 would push the upper half out of the world, and the block above
        // must also be replaceable, like air or tall grass.
        if (pos.getY() >= level.getMaxBuildHeight() - 1 || !level.getBlockState(pos.above()).canBeReplaced(context)) {
            return null;
        }
        // This is the lower half with GLAZED false, taken from the default state.
        return defaultBlockState().setValue(FACING, placementFacing(context.getPlayer()));
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The upper half copies the placed state, so it shares FACING and GLAZED; UPDATE_ALL
        // notifies neighbours and clients.
        level.setBlock(pos.above(), state.setValue(HALF, DoubleBlockHalf.UPPER), Block.UPDATE_ALL);
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        DoubleBlockHalf half = state.getValue(HALF);
        // Each half needs the other one directly above or below it; both halves share GLAZED.
        if (direction == (half == DoubleBlockHalf.LOWER ? Direction.UP : Direction.DOWN)) {
            // Air is returned when the partner is gone or is not the opposite half, such as a
            // lower half with another lower half above it.
            if (!neighborState.is(this) || neighborState.getValue(HALF) == half) {
                return Blocks.AIR.defaultBlockState();
            }
            // Taking the partner's GLAZED is how glazing one half reaches the other.
            return state.setValue(GLAZED, neighborState.getValue(GLAZED));
        }
        // Changes from any other side go to the default handling.
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    public BlockState playerWillDestroy(Level level, BlockPos pos, BlockState state, Player player) {
        MultiCellBreak.breakOtherHalf(level, pos, state, player, this);
        return super.playerWillDestroy(level, pos, state, player);
    }

    @Override
    public void playerDestroy(Level level, Player player, BlockPos pos, BlockState state, @Nullable BlockEntity blockEntity, ItemStack tool) {
        // Only the lower half drops the statue, so breaking the upper one does not drop it twice.
        super.playerDestroy(level, player, pos, state.getValue(HALF) == DoubleBlockHalf.LOWER ? state : Blocks.AIR.defaultBlockState(),
                blockEntity, tool);
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // Anything but honeycomb, or honeycomb on an already glazed statue, passes on to
        // useWithoutItem, which opens the config for allowed players.
        if (!stack.is(Items.HONEYCOMB) || state.getValue(GLAZED)) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the state and spends the honeycomb; the client just reports
        // success.
        if (!level.isClientSide()) {
            // The other half follows through its shape update.
            level.setBlock(pos, state.setValue(GLAZED, true), Block.UPDATE_ALL);
            stack.consume(1, player);
        }
        return ItemInteractionResult.sidedSuccess(level.isClientSide());
    }

    @Override
    protected boolean mayConfigure(BlockState state, Player player) {
        // Either half's state works here, since both carry the same GLAZED.
        if (state.getValue(GLAZED)) {
            return false;
        }
        return player.isCreative() || player.getMainHandItem().is(ModItems.TINKHAMMER) || player.getOffhandItem().is(ModItems.TINKHAMMER);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Both halves get a PokeStatueBlockEntity, but dataAt always resolves to the lower half's.
        return new PokeStatueBlockEntity(pos, state);
    }
}
