/*
 * A single-block statue that only creative players can configure, facing its placer and drawn from
 * its base with no offset. Its state has only FACING and no half property, so dataAt uses its own
 * position. Each placed block gets its own CreativeStatueBlockEntity holding the settings.
 */
package teltero.cobblesafari.block.pokestatue;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

/**
 * A one-block statue for map makers: only creative players configure it, and it can play the
 * Pokémon's animation and its particles.
 */
public class CreativeStatueBlock extends AbstractPokeStatueBlock {
    /**
     * simpleCodec rebuilds the block from its Properties alone, which is all the constructor
     * takes.
     */
    public static final MapCodec<CreativeStatueBlock> CODEC = simpleCodec(CreativeStatueBlock::new);

    public CreativeStatueBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default faces NORTH, the same facing placementFacing falls back to.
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
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        return defaultBlockState().setValue(FACING, placementFacing(context.getPlayer()));
    }

    @Override
    public float modelOriginY() {
        return 0.0F;
    }

    @Override
    protected boolean mayConfigure(BlockState state, Player player) {
        // Creative mode is the only test; unlike the crafted statue, there is no tool or glazing
        // check.
        return player.isCreative();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new CreativeStatueBlockEntity(pos, state);
    }
}
