/*
 * A falling block like sand, with its own dust colour, that on random ticks may grow an ultraspace
 * crystal on one neighbouring face. Each random tick has a 1-in-5 chance to try, then picks one of
 * the six directions evenly, so a given face gets a try on one tick in 30. The crystal is placed
 * only into air or source water, facing away from the sand and waterlogged when it replaced water.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.ColorRGBA;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FallingBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;

/**
 * Crystallized sand: gravity-affected like sand, and occasionally grows ultraspace
 * crystals into neighbouring air or water.
 */
public class UltraspaceCrystallizedSandBlock extends FallingBlock {
    private static final int GROWTH_CHANCE = 5;
    private static final Direction[] FACES = Direction.values();

    private final ColorRGBA dustColor;

    public UltraspaceCrystallizedSandBlock(ColorRGBA dustColor, Properties properties) {
        super(properties);
        this.dustColor = dustColor;
    }

    @Override
    protected MapCodec<? extends FallingBlock> codec() {
        return simpleCodec(props -> new UltraspaceCrystallizedSandBlock(dustColor, props));
    }

    @Override
    public int getDustColor(BlockState state, BlockGetter level, BlockPos pos) {
        return dustColor.rgba();
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        super.randomTick(state, level, pos, random);
        // nextInt(5) is 0 on one draw in five; any other value ends the tick here.
        if (random.nextInt(GROWTH_CHANCE) != 0) {
            return;
        }
        Direction face = FACES[random.nextInt(FACES.length)];
        BlockPos target = pos.relative(face);
        BlockState neighbour = level.getBlockState(target);
        // Fluids.WATER matches source water only, so flowing water is never replaced; blocks merely
        // holding water (waterlogged) are not water either.
        boolean water = neighbour.is(Blocks.WATER) && neighbour.getFluidState().getType() == Fluids.WATER;
        if (neighbour.isAir() || water) {
            // setBlockAndUpdate notifies neighbours and clients; FACING set to the chosen face
            // points the crystal outward, e.g. DOWN for one hanging beneath the sand.
            level.setBlockAndUpdate(target, ModBlocks.ULTRASPACE_CRYSTAL.defaultBlockState()
                    .setValue(AmethystClusterBlock.FACING, face)
                    .setValue(AmethystClusterBlock.WATERLOGGED, water));
        }
    }
}
