// Stand-in for Cobblemon's Pokemon: one Pokémon's data (species, level, shininess).
package com.cobblemon.mod.common.pokemon;

import org.jetbrains.annotations.Nullable;

public class Pokemon {
    @Nullable private final String speciesName;
    private final int level;
    private final boolean shiny;

    public Pokemon(@Nullable String speciesName, int level, boolean shiny) {
        this.speciesName = speciesName;
        this.level = level;
        this.shiny = shiny;
    }

    @Nullable public String getSpeciesName() { return speciesName; }
    public int getLevel() { return level; }
    public boolean getShiny() { return shiny; }
}
