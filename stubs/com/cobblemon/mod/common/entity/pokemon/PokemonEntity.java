// Stand-in for Cobblemon's PokemonEntity: a Pokémon out in the world, and whether it is battling.
package com.cobblemon.mod.common.entity.pokemon;

import com.cobblemon.mod.common.pokemon.Pokemon;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class PokemonEntity extends PathfinderMob {
    private final Pokemon pokemon;
    private boolean battling;

    public PokemonEntity(Level level, Pokemon pokemon, EntityType<? extends PokemonEntity> type) {
        super(type, level);
        this.pokemon = pokemon;
        pokemon.setEntity(this);
    }

    public Pokemon getPokemon() { return pokemon; }
    public boolean isBattling() { return battling; }
    public void setBattling(boolean battling) { this.battling = battling; }
}
