// Stand-in for Cobblemon's Species: a kind of Pokémon, as the host's species data defines it.
package com.cobblemon.mod.common.pokemon;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityDimensions;

public class Species {
    private final ResourceLocation resourceIdentifier;
    private final boolean implemented;
    private final Set<String> labels;
    private final FormData standardForm;

    public Species(ResourceLocation resourceIdentifier, boolean implemented, Set<String> labels) {
        this.resourceIdentifier = resourceIdentifier;
        this.implemented = implemented;
        this.labels = Set.copyOf(labels);
        this.standardForm = new FormData(EntityDimensions.scalable(1.0F, 1.0F));
    }

    public ResourceLocation getResourceIdentifier() { return resourceIdentifier; }
    public String getName() { return resourceIdentifier.getPath(); }
    public boolean getImplemented() { return implemented; }
    public Set<String> getLabels() { return labels; }

    /** The form that shows these aspects; the stand-in's species have their standard form only, one block in size. */
    public FormData getForm(Set<String> aspects) { return standardForm; }

    public FormData getStandardForm() { return standardForm; }
}
