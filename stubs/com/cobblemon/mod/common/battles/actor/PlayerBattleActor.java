// Stand-in for Cobblemon's PlayerBattleActor: a player fighting with party Pokémon.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import net.minecraft.server.level.ServerPlayer;

/**
 * Uses the player's uuid as the actor's uuid and reports the player as its entity.
 */
public class PlayerBattleActor extends BattleActor implements EntityBackedBattleActor<ServerPlayer> {
    private final ServerPlayer player;

    public PlayerBattleActor(ServerPlayer player, List<BattlePokemon> pokemonList) {
        super(player.getUUID(), pokemonList);
        this.player = player;
    }

    @Override public ActorType getType() { return ActorType.PLAYER; }
    @Override public ServerPlayer getEntity() { return player; }
}
