/*
 * Contract for blocks that change when a battle starts or ends. By default every state reacts, and
 * a state's battle form is the state itself.
 */
package teltero.cobblesafari.block.csboss;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

public interface BattleReactiveBlock {

    void setBattleState(ServerLevel level, BlockPos pos, BlockState state, boolean active);

    default boolean isReactive(BlockState state) {
        return true;
    }

    default BlockState battleState(BlockState state) {
        return state;
    }
}
