// Stand-in for Minecraft's LayerDefinitions: the game's own model layers the mod draws with.
package net.minecraft.client.model.geom;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.model.ElytraModel;
import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.ShieldModel;
import net.minecraft.client.model.geom.builders.CubeDeformation;
import net.minecraft.client.model.geom.builders.LayerDefinition;

public final class LayerDefinitions {
    private LayerDefinitions() {}

    public static Map<ModelLayerLocation, LayerDefinition> createRoots() {
        Map<ModelLayerLocation, LayerDefinition> roots = new HashMap<>();
        roots.put(ModelLayers.ELYTRA, ElytraModel.createLayer());
        roots.put(ModelLayers.SHIELD, ShieldModel.createLayer());
        // Both player layers share one plain humanoid mesh. Minecraft builds them with
        // PlayerModel.createMesh, using slim arms for player_slim.
        LayerDefinition player = LayerDefinition.create(HumanoidModel.createMesh(CubeDeformation.NONE, 0.0F), 64, 64);
        roots.put(ModelLayers.PLAYER, player);
        roots.put(ModelLayers.PLAYER_SLIM, player);
        return roots;
    }
}
