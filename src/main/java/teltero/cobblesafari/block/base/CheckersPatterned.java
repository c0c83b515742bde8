/*
 * Computes a two-way checker flag from a block's coordinates and keeps a block's ALT property in
 * step with it. A block sets ALT through apply when it is placed, and calls scheduleRefresh from
 * onPlace so a tick is queued whenever a different block stood there before. tick then rewrites
 * ALT only if it disagrees with the position.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class CheckersPatterned {
    public static final BooleanProperty ALT = BooleanProperty.create("alt");

    public enum Mode {

        Y_ODD,

        XYZ_EVEN
    }

    private CheckersPatterned() {
    }

    /**
     * Y_ODD flips on each layer: y=3 and y=-1 both give true, because & 1 reads the low bit of the
     * two's-complement value. XYZ_EVEN is true when x+y+z is even, so (1,2,3) sums to 6 and gives
     * true, while (1,0,0) gives false.
     */
    public static boolean isAlt(BlockPos pos, Mode mode) {
        return switch (mode) {
            case Y_ODD -> (pos.getY() & 1) != 0;
            case XYZ_EVEN -> ((pos.getX() + pos.getY() + pos.getZ()) & 1) == 0;
        };
    }

    public static boolean atPlacement(BlockPlaceContext context, Mode mode) {
        return isAlt(context.getClickedPos(), mode);
    }

    public static BlockState apply(BlockState state, BlockPos pos, Mode mode) {
        return state.setValue(ALT, isAlt(pos, mode));
    }

    /**
     * A refresh is queued only when the block changes from another block. ALT rewrites made by
     * tick keep the same block, so they never queue another tick.
     */
    public static void scheduleRefresh(BlockState oldState, Level level, BlockPos pos, Block self) {
        if (!oldState.is(self)) {
            level.scheduleTick(pos, self, 1);
        }
    }

    public static void tick(BlockState state, ServerLevel level, BlockPos pos, Mode mode) {
        boolean wanted = isAlt(pos, mode);
        if (Boolean.TRUE.equals(state.getValue(ALT)) != wanted) {
            level.setBlock(pos, state.setValue(ALT, wanted), Block.UPDATE_ALL);
        }
    }
}
