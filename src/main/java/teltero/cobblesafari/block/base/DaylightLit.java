/*
 * Shared helpers for blocks whose LIT property tracks day and night. LIT is wanted whenever the
 * level reports it is not day, and lightLevel maps LIT to 10 or 0.
 */
package teltero.cobblesafari.block.base;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

public final class DaylightLit {
    public static final BooleanProperty LIT = BlockStateProperties.LIT;
    public static final int LIGHT_LEVEL = 10;

    private DaylightLit() {
    }

    public static boolean shouldBeLit(Level level) {
        return !level.isDay();
    }

    public static int lightLevel(BlockState state) {
        return Boolean.TRUE.equals(state.getValue(LIT)) ? LIGHT_LEVEL : 0;
    }

    public static void tick(BlockState state, ServerLevel level, BlockPos pos) {
        boolean wanted = shouldBeLit(level);
        // Writing only on a mismatch avoids a full block update with neighbour notification on
        // every tick where nothing changed.
        if (Boolean.TRUE.equals(state.getValue(LIT)) != wanted) {
            level.setBlock(pos, state.setValue(LIT, wanted), Block.UPDATE_ALL);
        }
    }
}
