// Stand-in for Cobblemon's PokemonProperties: a parsed Pokémon spec such as "pikachu level=5 shiny".
package com.cobblemon.mod.common.api.pokemon;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    @Nullable private String species;
    private final java.util.Map<String, String> values = new java.util.LinkedHashMap<>();

    @Nullable public String getSpecies() { return species; }
    public void setSpecies(@Nullable String species) { this.species = species; }

    /** Level from "level=" or "lvl=", 1 when absent. */
    public int getLevel() {
        String level = values.getOrDefault("level", values.getOrDefault("lvl", "1"));
        return Integer.parseInt(level);
    }

    public boolean getShiny() { return Boolean.parseBoolean(values.get("shiny")); }

    /** A new Pokémon entity of these properties, not yet added to the level. */
    public com.cobblemon.mod.common.entity.pokemon.PokemonEntity createEntity(net.minecraft.world.level.Level level) {
        return new com.cobblemon.mod.common.entity.pokemon.PokemonEntity(level,
                new com.cobblemon.mod.common.pokemon.Pokemon(species, getLevel(), getShiny()),
                com.cobblemon.mod.common.CobblemonEntities.POKEMON);
    }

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
                } else {
                    props.values.put(word.substring(0, eq).toLowerCase(Locale.ROOT), word.substring(eq + 1));
                }
            }
            return props;
        }
    }
}
