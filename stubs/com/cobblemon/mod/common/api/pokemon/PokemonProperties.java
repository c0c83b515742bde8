// Stand-in for Cobblemon's PokemonProperties: a parsed Pokémon spec such as "pikachu level=5 shiny".
package com.cobblemon.mod.common.api.pokemon;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    @Nullable private String species;

    @Nullable public String getSpecies() { return species; }
    public void setSpecies(@Nullable String species) { this.species = species; }

    public static final class Companion {
        private Companion() {}

        /** Words split on spaces; "key=value" words set properties, and the first bare word (or "species=") names the species. */
        public PokemonProperties parse(String spec) {
            PokemonProperties props = new PokemonProperties();
            for (String word : spec.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                int eq = word.indexOf('=');
                if (eq < 0) {
                    if (props.species == null) props.species = word;
                } else if (word.substring(0, eq).toLowerCase(Locale.ROOT).equals("species")) {
                    props.species = word.substring(eq + 1);
                }
            }
            return props;
        }
    }
}
