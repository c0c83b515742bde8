/*
 * Defines a 4-pixel-high horizontal ramp whose FACING is taken straight from the placer's look
 * direction. Whenever an entity steps on it, the block passes the level, position, state and
 * entity to RampLaunchManager.tryLaunch, which decides whether and how to launch. The default
 * stepOn runs afterwards.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A low ramp of the belltower that launches whoever steps on it along its FACING.
 */
public class BelltowerRampBlock extends HorizontalDirectionalBlock {
    public static final MapCodec<BelltowerRampBlock> CODEC = simpleCodec(BelltowerRampBlock::new);
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;
    private static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 4, 16);

    public BelltowerRampBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected MapCodec<? extends HorizontalDirectionalBlock> codec() {
        return CODEC;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The ramp launches away from the player who placed it. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Unlike blocks that face the placer, this keeps the placer's own direction, so a player
        // looking north gets a north-facing ramp.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // With no collision override, this box also serves as the collision shape, so entities
        // stand 4 pixels up.
        return SHAPE;
    }

    @Override
    public void stepOn(Level level, BlockPos pos, BlockState state, Entity entity) {
        // The launch check comes first, and super is still called so the default stepOn behaviour
        // is kept.
        RampLaunchManager.tryLaunch(level, pos, state, entity);
        super.stepOn(level, pos, state, entity);
    }
}
