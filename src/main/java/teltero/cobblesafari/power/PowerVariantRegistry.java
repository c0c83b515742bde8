/*
 * Maps elemental type names to fixed indices, and back, through one ordered list. It checks a
 * Pokémon's types against an index by comparing each type's Showdown id with the list entry.
 * Objective tasks and saves store these indices, so reordering or inserting into the list changes
 * what stored indices mean.
 */
package teltero.cobblesafari.power;

import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.List;
import java.util.Locale;

/**
 * The type variants of the type-bound powers and tasks: one per elemental type, in Cobblemon's type
 * order. Objective tasks store the index.
 */
public final class PowerVariantRegistry {
    /**
     * Index 0 is normal, 2 is water and 17 is fairy.
     */
    private static final List<String> TYPES = List.of("normal", "fire", "water", "grass", "electric", "ice",
            "fighting", "poison", "ground", "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy");

    private PowerVariantRegistry() {
    }

    /** The index of a type name, any case; -1 for an unknown one. */
    public static int typeIndex(String name) {
        // Trims and lowercases first, so " Water " gives 2; a null name gives -1.
        return name == null ? -1 : TYPES.indexOf(name.trim().toLowerCase(Locale.ROOT));
    }

    /** The type name of a variant index ({@code "water"}), or null for none. */
    public static String typeName(int typeIndex) {
        return typeIndex >= 0 && typeIndex < TYPES.size() ? TYPES.get(typeIndex) : null;
    }

    /** Whether one of the Pokémon's types is the variant of that index. */
    public static boolean pokemonHasVariantType(Pokemon pokemon, int typeIndex) {
        if (typeIndex < 0 || typeIndex >= TYPES.size()) {
            return false;
        }
        for (ElementalType type : pokemon.getTypes()) {
            // The match is exact, so it holds only where the Showdown id equals the lowercase name
            // in the list.
            if (TYPES.get(typeIndex).equals(type.getShowdownId())) {
                return true;
            }
        }
        return false;
    }
}
