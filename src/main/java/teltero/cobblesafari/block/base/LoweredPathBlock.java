/*
 * Defines a block whose outline stops one pixel short of the top while its collision stays a full
 * cube. ShapedBlock serves both shapes unchanged for every state.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Path block with a 15/16-tall outline shape and a full-block collision shape.
 */
public class LoweredPathBlock extends ShapedBlock {
    /**
     * Box coordinates are in sixteenths, so the top sits at 15/16 = 0.9375. That is inside the
     * band LoweredSupport accepts for tagged blocks.
     */
    public static final VoxelShape SHAPE = Block.box(0, 0, 0, 16, 15, 16);

    public LoweredPathBlock(Properties properties) {
        super(properties, SHAPE, Shapes.block());
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(LoweredPathBlock::new);
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        // Overrides the default, which darkens ambient occlusion for blocks whose collision shape
        // is a full cube, as this one's is.
        return 1.0F;
    }
}
