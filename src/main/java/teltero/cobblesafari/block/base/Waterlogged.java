/*
 * Static helpers for blocks carrying the vanilla waterlogged flag: deciding it at placement,
 * reporting water as the fluid when set, and scheduling water ticks. Callers' states must include
 * WATERLOGGED, since getValue reads it directly.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public final class Waterlogged {
    public static final BooleanProperty WATERLOGGED = BlockStateProperties.WATERLOGGED;

    private Waterlogged() {}

    public static boolean atPlacement(BlockPlaceContext context) {
        return atPosition(context.getLevel(), context.getClickedPos());
    }

    public static boolean atPosition(BlockGetter level, BlockPos pos) {
        // Compares against the source water type, so flowing water or any other fluid yields
        // false.
        return level.getFluidState(pos).getType() == Fluids.WATER;
    }

    public static FluidState fluidState(BlockState state, FluidState fallback) {
        // A flagged block reports a still water source; otherwise the caller's own fluid state is
        // returned.
        return Boolean.TRUE.equals(state.getValue(WATERLOGGED))
                ? Fluids.WATER.getSource(false)
                : fallback;
    }

    public static void scheduleTick(BlockState state, LevelAccessor level, BlockPos pos) {
        if (Boolean.TRUE.equals(state.getValue(WATERLOGGED))) {
            // Scheduling a water tick lets the contained water flow after a change; dry blocks
            // schedule nothing.
            level.scheduleTick(pos, Fluids.WATER, Fluids.WATER.getTickDelay(level));
        }
    }
}
