/*
 * Keeps, for each player UUID, the game time until which Pokémon spawned for that player get their
 * hidden ability. grant() sets that deadline, and tryBoost() checks it and applies the ability.
 */
package teltero.cobblesafari.influence;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.properties.HiddenAbilityProperty;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * A player-bound hidden-ability boost: while it lasts, Pokémon spawned for that player get their
 * hidden ability.
 */
public final class HiddenAbilityBoostInfluence {
    /** Game time each player's boost runs until. */
    private static final Map<UUID, Long> BOOSTED_UNTIL = new ConcurrentHashMap<>();

    private HiddenAbilityBoostInfluence() {
    }

    public static void grant(ServerPlayer player, int durationTicks) {
        // A new grant replaces any running one instead of extending it. For example, a grant at
        // time 1000 for 200 ticks runs until 1200, so tryBoost still boosts at 1199 but not at
        // 1200.
        BOOSTED_UNTIL.put(player.getUUID(), player.serverLevel().getGameTime() + durationTicks);
    }

    /** Gives the Pokémon its hidden ability when the player's boost still runs. */
    public static boolean tryBoost(ServerPlayer player, PokemonEntity entity) {
        Long until = BOOSTED_UNTIL.get(player.getUUID());
        if (until == null || player.serverLevel().getGameTime() >= until) {
            // Missing and expired entries are dropped here, so the map only shrinks when a spawn
            // is checked.
            BOOSTED_UNTIL.remove(player.getUUID());
            return false;
        }
        new HiddenAbilityProperty(true).apply(entity.getPokemon());
        return true;
    }
}
