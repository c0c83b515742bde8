// Stand-in for Cobblemon's ThrownPokeballHitEvent: a thrown ball hit this Pokémon.
package com.cobblemon.mod.common.api.events.pokeball;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

public class ThrownPokeballHitEvent {
    private final PokemonEntity pokemon;

    public ThrownPokeballHitEvent(PokemonEntity pokemon) {
        this.pokemon = pokemon;
    }

    public PokemonEntity getPokemon() { return pokemon; }
}
