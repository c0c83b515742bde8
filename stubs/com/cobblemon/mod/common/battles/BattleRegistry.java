// Stand-in for Cobblemon's BattleRegistry: the battles running now, found by the players fighting in them.
package com.cobblemon.mod.common.battles;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

/**
 * Maps each actor's uuid to its battle; starting flags actors' Pokémon entities as battling,
 * closing drops every entry for that battle.
 */
public final class BattleRegistry {
    public static final BattleRegistry INSTANCE = new BattleRegistry();
    private static final Map<UUID, PokemonBattle> BY_PLAYER = new ConcurrentHashMap<>();

    private BattleRegistry() {}

    /** Starts a battle: its fighters count as in battle until it ends. */
    public static PokemonBattle startBattle(PokemonBattle battle) {
        for (BattleActor actor : battle.getActors()) {
            BY_PLAYER.put(actor.getUuid(), battle);
            actor.getPokemonList().stream().map(BattlePokemon::getOriginalPokemon)
                    .filter(p -> p.getEntity() != null).forEach(p -> p.getEntity().setBattling(true));
        }
        return battle;
    }

    public static void closeBattle(PokemonBattle battle) {
        BY_PLAYER.values().removeIf(b -> b == battle);
    }

    @Nullable
    public static PokemonBattle getBattleByParticipatingPlayer(ServerPlayer player) {
        return BY_PLAYER.get(player.getUUID());
    }
}
