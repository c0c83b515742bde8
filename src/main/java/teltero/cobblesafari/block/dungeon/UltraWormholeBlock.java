/*
 * Defines the exit wormhole as a thin plane that turns with FACING and can be walked through. Its
 * outline comes from a table built once per horizontal direction. An empty collision box lets
 * players move into the block, so entityInside can send them back through SubDungeonManager. Only
 * clients tick its block entity, which advances the spin for rendering.
 */
package teltero.cobblesafari.block.dungeon;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import teltero.cobblesafari.block.base.BlockShapeUtils;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * The exit of a sub-dungeon: a player who walks into it leaves through it. Its block entity keeps
 * the destination type that tints it and the spin its renderer shows.
 */
public class UltraWormholeBlock extends BaseEntityBlock {
    public static final MapCodec<UltraWormholeBlock> CODEC = simpleCodec(UltraWormholeBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /** A 2-pixel plane through the middle of the block, drawn facing north. */
    private static final Map<Direction, VoxelShape> SHAPES = BlockShapeUtils.precompute(Block.box(0, 0, 7, 16, 16, 9), Direction.NORTH);

    public UltraWormholeBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new UltraWormholeBlockEntity(pos, state);
    }

    @Override
    @Nullable
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        // The spin is purely visual, so the server gets no ticker at all.
        return level.isClientSide() ? createTickerHelper(type, ModBlockEntities.ULTRA_WORMHOLE, UltraWormholeBlockEntity::clientTick) : null;
    }

    @Override
    protected void entityInside(BlockState state, Level level, BlockPos pos, Entity entity) {
        // Runs every tick that an entity overlaps the block. Only server-side players are sent on,
        // and other entities pass through untouched.
        if (!level.isClientSide() && entity instanceof ServerPlayer player) {
            SubDungeonManager.returnThroughExit(player);
        }
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The table holds the north-drawn box turned for each direction by
        // BlockShapeUtils.precompute, so it must hold all four horizontal facings.
        return SHAPES.get(state.getValue(FACING));
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // With no collision, players walk into the plane instead of bumping it, which is what
        // triggers entityInside. The outline from getShape still lets the block be targeted.
        return Shapes.empty();
    }
}
