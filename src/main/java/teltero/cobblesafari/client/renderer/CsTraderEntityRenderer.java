/*
 * Holds static helpers for a villager-shaped trader: a model layer key, the body layer to register
 * under it, and a lookup that turns a skin name into a texture location under the trader texture
 * folder, falling back to the hiker's default skin when the name cannot form a valid path.
 */
package teltero.cobblesafari.client.renderer;

import teltero.cobblesafari.entity.HikerEntity;

import net.minecraft.client.model.VillagerModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.resources.ResourceLocation;

/**
 * What the CS traders' renderer shares with the hiker's: the villager-shaped model layer and the trader skins, found
 * by name under {@code textures/entity/cs_trader/}. The CS trader entity itself is not in the tree.
 */
public final class CsTraderEntityRenderer {

    /**
     * The key that createBodyLayer's definition is registered under, so a renderer baking this
     * location gets the villager body.
     */
    public static final ModelLayerLocation LAYER_LOCATION =
            new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("cobblesafari", "cs_trader"), "main");

    private static final String TEXTURE_FOLDER = "textures/entity/cs_trader/";

    private CsTraderEntityRenderer() {
    }

    /** The layer registered under {@link #LAYER_LOCATION}: the villager body on a 64×64 skin. */
    public static LayerDefinition createBodyLayer() {
        return LayerDefinition.create(VillagerModel.createBodyModel(), 64, 64);
    }

    /** The skin named {@code name}; a name that cannot be a texture path gets the hiker's. */
    public static ResourceLocation textureFor(String name) {
        // tryParse returns null instead of throwing when the built path has characters a resource
        // path forbids, such as an uppercase letter or a space in name; a null name becomes the
        // text "null" and still parses.
        ResourceLocation texture = ResourceLocation.tryParse("cobblesafari:" + TEXTURE_FOLDER + name + ".png");
        return texture != null ? texture
                : ResourceLocation.fromNamespaceAndPath("cobblesafari", TEXTURE_FOLDER + HikerEntity.DEFAULT_TEXTURE + ".png");
    }
}
