// Stand-in for Minecraft's FallingBlock: a block that drops when nothing holds it up (here it lands at once).
package net.minecraft.world.level.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

public abstract class FallingBlock extends Block {
    protected FallingBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected abstract MapCodec<? extends FallingBlock> codec();

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState oldState, boolean movedByPiston) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        level.scheduleTick(pos, this, getDelayAfterPlace());
        return super.updateShape(state, direction, neighborState, level, pos, neighborPos);
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!isFree(level.getBlockState(pos.below())) || pos.getY() <= level.getMinBuildHeight()) return;
        BlockPos landing = pos.below();
        while (landing.getY() > level.getMinBuildHeight() && isFree(level.getBlockState(landing.below()))) {
            landing = landing.below();
        }
        // Here the block moves straight to the lowest free spot within this one tick, unlike
        // Minecraft, which spawns a falling block entity that drops over later ticks.
        level.setBlock(pos, level.getFluidState(pos).createLegacyBlock(), Block.UPDATE_ALL);
        level.setBlock(landing, state, Block.UPDATE_ALL);
    }

    public static boolean isFree(BlockState state) { return state.isAir() || state.canBeReplaced(); }

    protected int getDelayAfterPlace() { return 2; }

    public int getDustColor(BlockState state, BlockGetter level, BlockPos pos) { return -16777216; }
}
