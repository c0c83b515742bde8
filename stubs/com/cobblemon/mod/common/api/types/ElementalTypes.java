// Stand-in for Cobblemon's ElementalTypes: the types, in Cobblemon's order, looked up by name.
package com.cobblemon.mod.common.api.types;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * Holds eighteen types built once; get ignores case and gives null for an unknown name.
 */
public final class ElementalTypes {
    public static final ElementalTypes INSTANCE = new ElementalTypes();
    private final List<ElementalType> all = new ArrayList<>();

    private ElementalTypes() {
        for (String name : List.of("normal", "fire", "water", "grass", "electric", "ice", "fighting", "poison", "ground",
                "flying", "psychic", "bug", "rock", "ghost", "dragon", "dark", "steel", "fairy")) {
            all.add(new ElementalType(name));
        }
    }

    public List<ElementalType> all() { return List.copyOf(all); }

    @Nullable
    public ElementalType get(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return all.stream().filter(type -> type.getName().equals(lower)).findFirst().orElse(null);
    }
}
