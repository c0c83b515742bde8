/*
 * A face-attached stem that bone meal can turn into the ultraspace bonsai. Bone meal always counts
 * as valid here, each use succeeds with a 25% chance, and a success swaps in the bonsai with the
 * stem's face and facing, but only where the bonsai itself can survive.
 */
package teltero.cobblesafari.block.ultraspace;

import com.mojang.serialization.MapCodec;

import teltero.cobblesafari.block.base.FaceAttachedModelBlock;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.FaceAttachedHorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A bonsai stem that bonemeal may grow into the ultraspace bonsai, keeping its face and facing.
 */
public class UltraspaceBonsaiStemBlock extends FaceAttachedModelBlock implements BonemealableBlock {
    private static final float BONEMEAL_SUCCESS_CHANCE = 0.25F;

    /**
     * Kept only to rebuild the block in codec.
     */
    private final Settings settings;

    public UltraspaceBonsaiStemBlock(Properties properties, Settings settings) {
        super(properties, settings);
        this.settings = settings;
    }

    @Override
    protected MapCodec<? extends FaceAttachedHorizontalDirectionalBlock> codec() {
        return simpleCodec(props -> new UltraspaceBonsaiStemBlock(props, settings));
    }

    @Override
    public boolean isValidBonemealTarget(LevelReader level, BlockPos pos, BlockState state) {
        // Always true, so bone meal is used up on every application, including the three in four
        // that fail.
        return true;
    }

    @Override
    public boolean isBonemealSuccess(Level level, RandomSource random, BlockPos pos, BlockState state) {
        return random.nextFloat() < BONEMEAL_SUCCESS_CHANCE;
    }

    @Override
    public void performBonemeal(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        BlockState bonsai = ModBlocks.ULTRASPACE_BONSAI.defaultBlockState()
                .setValue(FACE, state.getValue(FACE))
                .setValue(FACING, state.getValue(FACING));
        // If the bonsai cannot survive at this spot the stem stays, and the bone meal is still
        // spent.
        if (bonsai.canSurvive(level, pos)) {
            level.setBlock(pos, bonsai, Block.UPDATE_ALL);
        }
    }

    @Override
    public BonemealableBlock.Type getType() {
        return BonemealableBlock.Type.GROWER;
    }
}
