// Stand-in for Cobblemon's VaryingModelRepository: each species' model and texture, as Cobblemon loads them from its
// resources; here the host registers them.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import net.minecraft.resources.ResourceLocation;

public class VaryingModelRepository {
    public static final VaryingModelRepository INSTANCE = new VaryingModelRepository();

    /** A species' model and the texture it is drawn with. */
    public record Variation(PosableModel model, ResourceLocation texture) {}

    /** The model drawn for a species without one. */
    private static final ResourceLocation FALLBACK = ResourceLocation.fromNamespaceAndPath("cobblemon", "substitute");

    private final Map<ResourceLocation, Variation> variations = new LinkedHashMap<>();

    private VaryingModelRepository() {}

    public void register(ResourceLocation species, PosableModel model, ResourceLocation texture) {
        variations.put(species, new Variation(model, texture));
    }

    public Map<ResourceLocation, Variation> getVariations() { return variations; }

    /** The model of {@code species}; a species without one gets the substitute's. */
    public PosableModel getPoser(ResourceLocation species, PosableState state) {
        return variation(species).model();
    }

    public ResourceLocation getTexture(ResourceLocation species, PosableState state) {
        return variation(species).texture();
    }

    private Variation variation(ResourceLocation species) {
        Variation variation = variations.getOrDefault(species, variations.get(FALLBACK));
        if (variation == null) throw new IllegalStateException("No model for species " + species + " nor a substitute");
        return variation;
    }
}
