/*
 * Decides whether a server player's death in a dimension with a configured timer is taken over by
 * the timer system. wouldRescue is the side-effect-free check. allowVanillaDeath applies that
 * check, passes the death to TimerManager, and returns false to block the vanilla death.
 */
package teltero.cobblesafari.event;

import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.manager.TimerManager;

import net.minecraft.server.level.ServerPlayer;

public final class DimensionTimerDeathHandler {
    private DimensionTimerDeathHandler() {
    }

    public static boolean wouldRescue(ServerPlayer player) {
        if (player.level().isClientSide()
                || player.isCreative()
                || player.isSpectator()) {
            return false;
        }
        // The dimension key is the namespaced id string, such as "minecraft:overworld", and it is
        // matched against the timer config.
        String dimId = player.level().dimension().location().toString();
        return SafariTimerConfig.hasDimensionTimer(dimId);
    }

    public static boolean allowVanillaDeath(ServerPlayer player) {
        if (!wouldRescue(player)) {
            return true;
        }
        String dimId = player.level().dimension().location().toString();
        TimerScope scope = TimerManager.currentScope(player);
        // With no active scope, the player falls back to the dimension-wide scope for the current
        // dimension.
        if (scope == null) {
            scope = TimerScope.of(dimId);
        }
        TimerManager.onDeathWhileTimed(player, scope);
        return false;
    }
}
