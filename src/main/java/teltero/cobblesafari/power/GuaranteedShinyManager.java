/*
 * Counts guaranteed-shiny charges per player UUID in a static in-memory map, with every access
 * synchronized on the class. grant adds charges, and tryConsume spends one and makes the Pokémon
 * shiny. An entry is removed when its count reaches zero.
 */
package teltero.cobblesafari.power;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

/**
 * Guaranteed-shiny charges, per player: each makes one Pokémon spawned for that player shiny.
 */
public final class GuaranteedShinyManager {
    private static final Map<UUID, Integer> CHARGES = new HashMap<>();

    private GuaranteedShinyManager() {
    }

    public static synchronized void grant(UUID player, int charges) {
        if (charges > 0) {
            // Zero or negative grants are ignored, so a stored count is always positive; merge
            // adds to an existing count, so 2 then 3 gives 5.
            CHARGES.merge(player, charges, Integer::sum);
        }
    }

    public static synchronized int charges(UUID player) {
        return CHARGES.getOrDefault(player, 0);
    }

    /** Spends one of the player's charges on the Pokémon, which becomes shiny; false when they have none. */
    public static synchronized boolean tryConsume(ServerPlayer player, PokemonEntity entity) {
        int charges = CHARGES.getOrDefault(player.getUUID(), 0);
        if (charges <= 0) {
            return false;
        }
        // Removing the entry on the last charge keeps players with no charges out of the map.
        if (charges == 1) {
            CHARGES.remove(player.getUUID());
        } else {
            CHARGES.put(player.getUUID(), charges - 1);
        }
        entity.getPokemon().setShiny(true);
        return true;
    }
}
