/*
 * Side-connected block that also sets BOTTOM when it rests on something. computeState adds the
 * grounded check on top of the parent's connection state. isGrounded is package-level and static,
 * so other blocks in the package can run the same test.
 */
package teltero.cobblesafari.block.base;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

import org.jetbrains.annotations.Nullable;

public class GroundedSideConnectedModelBlock extends SideConnectedModelBlock {
    public static final BooleanProperty BOTTOM = BlockStateProperties.BOTTOM;

    public GroundedSideConnectedModelBlock(BlockBehaviour.Properties properties, ConnectedModelBlock.Settings settings) {
        super(properties, settings);
        // BOTTOM starts false until computeState looks below.
        registerDefaultState(defaultBlockState().setValue(BOTTOM, false));
    }

    @Override
    protected MapCodec<? extends Block> codec() {
        return simpleCodec(props -> new GroundedSideConnectedModelBlock(props, settings));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(BOTTOM);
    }

    @Override
    protected BlockState computeState(BlockState state, BlockGetter level, BlockPos pos) {
        return super.computeState(state, level, pos)
                .setValue(BOTTOM, isGrounded(level, pos, settings.groundTag()));
    }

    /**
     * Grounded means the block below, as ApparentState reports it, has a sturdy top face or is in
     * groundTag. A null tag leaves only the sturdiness test, so a non-sturdy block below then
     * never counts.
     */
    static boolean isGrounded(BlockGetter level, BlockPos pos, @Nullable TagKey<Block> groundTag) {
        BlockPos below = pos.below();
        BlockState under = ApparentState.at(level, below);
        return under.isFaceSturdy(level, below, Direction.UP)
                || (groundTag != null && under.is(groundTag));
    }
}
