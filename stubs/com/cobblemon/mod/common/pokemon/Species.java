// Stand-in for Cobblemon's Species: a kind of Pokémon, as the host's species data defines it.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Species {
    private final ResourceLocation resourceIdentifier;
    private final boolean implemented;
    private final Set<String> labels;

    public Species(ResourceLocation resourceIdentifier, boolean implemented, Set<String> labels) {
        this.resourceIdentifier = resourceIdentifier;
        this.implemented = implemented;
        this.labels = Set.copyOf(labels);
    }

    public ResourceLocation getResourceIdentifier() { return resourceIdentifier; }
    public String getName() { return resourceIdentifier.getPath(); }
    public boolean getImplemented() { return implemented; }
    public Set<String> getLabels() { return labels; }
}
