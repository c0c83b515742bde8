/*
 * Mixin into Cobblemon's MonitorBlock that turns on random ticking for every monitor state and
 * hands each random tick to HauntedMonitorBlock.tryHaunt.
 */
package teltero.cobblesafari.mixin;

import com.cobblemon.mod.common.block.MonitorBlock;

import teltero.cobblesafari.block.misc.HauntedMonitorBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;

/**
 * Gives Cobblemon's monitor random ticks, each of which may haunt it.
 */
@Mixin(MonitorBlock.class)
public abstract class MonitorBlockHauntMixin extends HorizontalDirectionalBlock {

    protected MonitorBlockHauntMixin(Properties properties) {
        super(properties);
    }

    @Override
    protected boolean isRandomlyTicking(BlockState state) {
        // Returns true for every state, so every monitor takes random ticks.
        return true;
    }

    @Override
    protected void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // The inherited random tick still runs, before the haunt attempt.
        super.randomTick(state, level, pos, random);
        HauntedMonitorBlock.tryHaunt(state, level, pos, random);
    }
}
