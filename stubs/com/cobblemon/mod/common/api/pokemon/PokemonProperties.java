// Stand-in for Cobblemon's PokemonProperties: a parsed Pokémon spec such as "pikachu level=5 shiny=true", which makes
// new Pokémon or changes existing ones.
package com.cobblemon.mod.common.api.pokemon;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;

import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.properties.CustomPokemonProperty;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.jetbrains.annotations.Nullable;

public class PokemonProperties {
    public static final Companion Companion = new Companion();
    @Nullable private String species;
    private final Map<String, String> values = new java.util.LinkedHashMap<>();
    private final List<CustomPokemonProperty> customProperties = new ArrayList<>();
    @Nullable private List<String> moves;

    @Nullable public String getSpecies() { return species; }
    public void setSpecies(@Nullable String species) { this.species = species; }

    /** Level from "level=" or "lvl=", null when the spec leaves it open. */
    @Nullable public Integer getLevel() {
        String level = values.getOrDefault("level", values.get("lvl"));
        return level == null ? null : Integer.valueOf(level);
    }

    public void setLevel(@Nullable Integer level) { put("level", level); values.remove("lvl"); }
    @Nullable public Boolean getShiny() { return flag("shiny"); }
    public void setShiny(@Nullable Boolean shiny) { put("shiny", shiny); }
    @Nullable public Boolean isAlpha() { return flag("alpha"); }
    public void setAlpha(@Nullable Boolean alpha) { put("alpha", alpha); }

    @Nullable public Integer getMinPerfectIVs() {
        String count = values.get("min_perfect_ivs");
        return count == null ? null : Integer.valueOf(count);
    }

    public void setMinPerfectIVs(@Nullable Integer count) { put("min_perfect_ivs", count); }
    public List<CustomPokemonProperty> getCustomProperties() { return customProperties; }
    public void setMoves(@Nullable List<String> moves) { this.moves = moves == null ? null : List.copyOf(moves); }

    @Nullable private Boolean flag(String key) {
        String value = values.get(key);
        return value == null ? null : Boolean.valueOf(value);
    }

    private void put(String key, @Nullable Object value) {
        if (value == null) values.remove(key);
        else values.put(key, value.toString());
    }

    /** A new Pokémon of these properties: level 1 unless given, random IVs with at least the perfect ones asked for. */
    public Pokemon create() {
        Species resolved = species == null ? null
                : species.indexOf(':') >= 0 ? PokemonSpecies.getByIdentifier(ResourceLocation.parse(species))
                : PokemonSpecies.INSTANCE.getByName(species.toLowerCase(Locale.ROOT));
        Pokemon pokemon = resolved != null ? new Pokemon(resolved, 1) : new Pokemon(species, 1, false);
        ThreadLocalRandom random = ThreadLocalRandom.current();
        IVs ivs = pokemon.getIvs();
        for (Stats stat : Stats.values()) ivs.set(stat, random.nextInt(IVs.MAX_VALUE + 1));
        List<Stats> stats = new ArrayList<>(List.of(Stats.values()));
        java.util.Collections.shuffle(stats, random);
        Integer perfect = getMinPerfectIVs();
        for (int i = 0; perfect != null && i < Math.min(perfect, stats.size()); i++) ivs.set(stats.get(i), IVs.MAX_VALUE);
        apply(pokemon);
        return pokemon;
    }

    public Pokemon create(ServerPlayer player) { return create(); }

    /** Sets what these properties give on {@code pokemon}; moves replace the ones it knows. */
    public void apply(Pokemon pokemon) {
        if (getLevel() != null) pokemon.setLevel(getLevel());
        if (getShiny() != null) pokemon.setShiny(getShiny());
        if (isAlpha() != null) pokemon.setAlpha(isAlpha());
        if (moves != null) {
            pokemon.getMoveSet().clear();
            for (String name : moves) {
                MoveTemplate template = Moves.getByName(name);
                if (template != null) pokemon.getMoveSet().add(template.create());
            }
        }
        customProperties.forEach(property -> property.apply(pokemon));
    }

    public void applyCustomProperties(PokemonEntity entity) {
        customProperties.forEach(property -> property.apply(entity));
    }

    /** A new Pokémon entity of these properties, not yet added to the level. */
    public PokemonEntity createEntity(net.minecraft.world.level.Level level) {
        return new PokemonEntity(level, create(), com.cobblemon.mod.common.CobblemonEntities.POKEMON);
    }

    public static final class Companion {
        private Companion() {}

        /** Words split on spaces; "key=value" words set properties, and the first bare word (or "species=") names the species. */
        public PokemonProperties parse(String spec) {
            PokemonProperties props = new PokemonProperties();
            for (String word : spec.trim().split("\\s+")) {
                if (word.isEmpty()) continue;
                int eq = word.indexOf('=');
                // A bare word after the species, such as "shiny", is dropped here, while
                // Cobblemon's parser reads a bare "shiny" as that flag set to true.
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
