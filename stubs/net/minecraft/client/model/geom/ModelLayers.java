// Stand-in for Minecraft's ModelLayers: the game's model layers the mod draws with.
package net.minecraft.client.model.geom;

import net.minecraft.resources.ResourceLocation;

public final class ModelLayers {
    public static final ModelLayerLocation ELYTRA = main("elytra");
    public static final ModelLayerLocation SHIELD = main("shield");
    public static final ModelLayerLocation PLAYER = main("player");
    public static final ModelLayerLocation PLAYER_SLIM = main("player_slim");

    private ModelLayers() {}

    /**
     * Unlike Minecraft's, this stub does not add the layer to a set of all layers.
     */
    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(ResourceLocation.withDefaultNamespace(model), "main");
    }
}
