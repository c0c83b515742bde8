package teltero.cobblesafari.csboss;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.block.csboss.BattleReactiveBlock;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Finds the arena blocks that react to a battle (mimics) and switches them between their battle and normal states.
 */
public final class ArenaBlockScanner {

    private ArenaBlockScanner() {}

    /** The reactive blocks in the cube of half side {@code half} around {@code center}. */
    public static List<BlockPos> scan(ServerLevel level, BlockPos center, int half) {
        List<BlockPos> out = new ArrayList<>();
        for (BlockPos p : BlockPos.betweenClosed(center.offset(-half, -half, -half), center.offset(half, half, half))) {
            BlockState state = level.getBlockState(p);
            if (state.getBlock() instanceof BattleReactiveBlock reactive && reactive.isReactive(state)) {
                out.add(p.immutable());
            }
        }
        return out;
    }

    /** Puts each reactive block of {@code blocks} in its battle state, or back in its normal one. */
    public static void setBattleState(ServerLevel level, List<BlockPos> blocks, boolean battle) {
        for (BlockPos p : blocks) {
            BlockState state = level.getBlockState(p);
            // A block broken or replaced since the scan is left alone.
            if (state.getBlock() instanceof BattleReactiveBlock reactive && reactive.isReactive(state)) {
                reactive.setBattleState(level, p, state, battle);
            }
        }
    }
}
