/*
 * Plant-like block with one fixed outline shape. It can be limited to ground blocks in a given
 * tag; without a tag, placement falls back to BushBlock's own rule. Its support shape is empty, so
 * it offers no sturdy faces to neighbours.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.BushBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

public class ModelBushBlock extends BushBlock {
    private final VoxelShape shape;
    /**
     * When null, mayPlaceOn uses the inherited ground check instead of a tag.
     */
    @Nullable
    private final TagKey<Block> groundTag;

    public ModelBushBlock(Properties properties, VoxelShape shape) {
        this(properties, shape, null);
    }

    public ModelBushBlock(Properties properties, VoxelShape shape, @Nullable TagKey<Block> groundTag) {
        super(properties);
        this.shape = shape;
        this.groundTag = groundTag;
    }

    @Override
    protected MapCodec<? extends BushBlock> codec() {
        // The codec captures this instance's shape and tag, so a decoded block gets the same
        // geometry and ground rule.
        return simpleCodec(props -> new ModelBushBlock(props, shape, groundTag));
    }

    @Override
    protected boolean mayPlaceOn(BlockState state, BlockGetter level, BlockPos pos) {
        if (groundTag != null) {
            return state.is(groundTag);
        }
        return super.mayPlaceOn(state, level, pos);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Every state and context gets the one shape passed to the constructor.
        return shape;
    }

    @Override
    protected VoxelShape getBlockSupportShape(BlockState state, BlockGetter level, BlockPos pos) {
        // An empty support shape means no face counts as sturdy, so blocks needing support cannot
        // rest on this one.
        return Shapes.empty();
    }
}
