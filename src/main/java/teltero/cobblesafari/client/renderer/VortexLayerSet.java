/*
 * Pairs a vortex's frame textures with a per-layer frame index; wormholeLayout builds 14 block
 * texture paths, prefix0 to prefix13, under the given namespace.
 */
package teltero.cobblesafari.client.renderer;

import net.minecraft.resources.ResourceLocation;

public record VortexLayerSet(String key, ResourceLocation[] frames, int[] layerFrame) {

    /**
     * Frame 5 appears twice, so 15 layers cover 14 frames, and layer 0 shows the last frame.
     */
    private static final int[] WORMHOLE_LAYER_FRAME = {13, 12, 11, 10, 9, 8, 7, 6, 5, 5, 4, 3, 2, 1, 0};
    private static final int WORMHOLE_FRAME_COUNT = 14;

    public static VortexLayerSet wormholeLayout(String key, String namespace, String texturePrefix) {
        ResourceLocation[] frames = new ResourceLocation[WORMHOLE_FRAME_COUNT];
        for (int i = 0; i < frames.length; i++) {
            frames[i] = ResourceLocation.fromNamespaceAndPath(namespace, "textures/block/" + texturePrefix + i + ".png");
        }
        // Cloning gives every instance its own index array.
        return new VortexLayerSet(key, frames, WORMHOLE_LAYER_FRAME.clone());
    }

    public int layerCount() {
        return layerFrame.length;
    }
}
