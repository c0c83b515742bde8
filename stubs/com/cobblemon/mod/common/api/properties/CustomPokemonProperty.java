// Stand-in for Cobblemon's CustomPokemonProperty: a property a spec carries beyond the built-in ones.
package com.cobblemon.mod.common.api.properties;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

public interface CustomPokemonProperty {
    void apply(Pokemon pokemon);

    default void apply(PokemonEntity entity) { apply(entity.getPokemon()); }

    boolean matches(Pokemon pokemon);
}
