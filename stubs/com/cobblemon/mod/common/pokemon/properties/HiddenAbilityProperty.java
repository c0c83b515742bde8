// Stand-in for Cobblemon's HiddenAbilityProperty: whether a Pokémon has its hidden ability.
package com.cobblemon.mod.common.pokemon.properties;

import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.pokemon.Pokemon;

public class HiddenAbilityProperty implements CustomPokemonProperty {
    private final boolean value;

    public HiddenAbilityProperty(boolean value) {
        this.value = value;
    }

    @Override public void apply(Pokemon pokemon) { pokemon.setHiddenAbility(value); }
    @Override public boolean matches(Pokemon pokemon) { return pokemon.hasHiddenAbility() == value; }
}
