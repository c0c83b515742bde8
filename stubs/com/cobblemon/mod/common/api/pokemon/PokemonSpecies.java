// Stand-in for Cobblemon's PokemonSpecies: the species registry, filled by the host as Cobblemon fills it from its data.
package com.cobblemon.mod.common.api.pokemon;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();
    private final Map<ResourceLocation, Species> species = new LinkedHashMap<>();

    private PokemonSpecies() {}

    public void register(Species entry) { species.put(entry.getResourceIdentifier(), entry); }

    public Collection<Species> getSpecies() { return species.values(); }

    public java.util.List<Species> getImplemented() { return species.values().stream().filter(Species::getImplemented).toList(); }

    @Nullable public static Species getByIdentifier(ResourceLocation id) { return INSTANCE.species.get(id); }

    /** Static, as Kotlin's {@code @JvmStatic} makes it; {@code INSTANCE.getByName} reaches the same method. */
    @Nullable
    public static Species getByName(String name) {
        return INSTANCE.species.get(ResourceLocation.fromNamespaceAndPath("cobblemon", name));
    }
}
