// Stand-in for Cobblemon's PokemonBattleActor: a wild Pokémon fighting alone.
package com.cobblemon.mod.common.battles.actor;

import java.util.List;

import com.cobblemon.mod.common.api.battles.model.actor.ActorType;
import com.cobblemon.mod.common.api.battles.model.actor.BattleActor;
import com.cobblemon.mod.common.api.battles.model.actor.EntityBackedBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

/**
 * Takes the one Pokémon's uuid; getEntity gives that Pokémon's entity, which may be null.
 */
public class PokemonBattleActor extends BattleActor implements EntityBackedBattleActor<PokemonEntity> {
    public PokemonBattleActor(BattlePokemon pokemon) {
        super(pokemon.getOriginalPokemon().getUuid(), List.of(pokemon));
    }

    @Override public ActorType getType() { return ActorType.WILD; }
    @Override public PokemonEntity getEntity() { return getPokemonList().getFirst().getOriginalPokemon().getEntity(); }
}
