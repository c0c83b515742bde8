/*
 * Draws a vortex as a stack of flat textured squares spaced along z, each showing the frame its
 * VortexLayerSet assigns to that layer. Textures come tinted from UltraWormholeTintCache: if it
 * supplies a single strip holding every frame, all layers share one translucent buffer and pick
 * frames by V range; otherwise each layer requests its own tinted frame texture. Layers are
 * emitted farthest first, so translucent blending stacks correctly.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public final class UltraWormholeVortex {

    /**
     * One sixteenth of a unit; passed as layerSpacing, it puts the layers one block texel apart.
     */
    public static final float BLOCK_LAYER_SPACING = 1.0f / 16.0f;
    public static final VortexLayerSet WORMHOLE = VortexLayerSet.wormholeLayout(
            "ultra_wormhole", "cobblesafari", "ultra_wormhole_");

    /**
     * Quads span -1 to 2 on x and y, three units wide and centred on 0.5, the same point farToNear
     * samples.
     */
    private static final float MIN = -1f;
    private static final float MAX = 2f;
    private static final boolean DEPTH_SORTED = true;

    private UltraWormholeVortex() {
    }

    public static void render(PoseStack.Pose pose, MultiBufferSource buffers, int tint,
                              float alpha, float layerSpacing, int packedLight, boolean normalTowardFront) {
        render(pose, buffers, WORMHOLE, tint, alpha, layerSpacing, packedLight, normalTowardFront);
    }

    public static void render(PoseStack.Pose pose, MultiBufferSource buffers, VortexLayerSet layers, int tint,
                              float alpha, float layerSpacing, int packedLight, boolean normalTowardFront) {
        int[] layerFrame = layers.layerFrame();
        ResourceLocation[] frames = layers.frames();
        int count = layerFrame.length;
        // The first layer sits at z 0 and the last at (count - 1) * layerSpacing; with 15 layers
        // at 1/16 spacing that is 0.875.
        boolean ascending = DEPTH_SORTED && farToNear(pose, (count - 1) * layerSpacing);
        float normalZ = normalTowardFront ? -1.0f : 1.0f;
        // A null strip means the combined texture is unavailable, so the per-frame path below is
        // used instead.
        ResourceLocation strip = UltraWormholeTintCache.stack(layers, tint);
        if (strip != null) {
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(strip));
            // Each frame occupies an equal band of the strip's height; with 14 frames, frame 13
            // maps to V 13/14 through 1.
            float frameV = 1.0f / frames.length;
            for (int i = 0; i < count; i++) {
                // Walks the layers in ascending order when layer 0 is the farther one, otherwise
                // in reverse, so the far side is always drawn first.
                int layer = ascending ? i : count - 1 - i;
                float v0 = layerFrame[layer] * frameV;
                emitLayer(consumer, pose, layer * layerSpacing, alpha, packedLight, normalZ, v0, v0 + frameV);
            }
            return;
        }
        for (int i = 0; i < count; i++) {
            int layer = ascending ? i : count - 1 - i;
            // Each layer may use a different texture, so a buffer is fetched per layer rather than
            // once.
            ResourceLocation texture = UltraWormholeTintCache.tinted(frames[layerFrame[layer]], tint);
            VertexConsumer consumer = buffers.getBuffer(RenderType.entityTranslucent(texture));
            emitLayer(consumer, pose, layer * layerSpacing, alpha, packedLight, normalZ, 0f, 1f);
        }
    }

    // True when the first layer is farther from the camera than the last one.
    private static boolean farToNear(PoseStack.Pose pose, float lastZ) {
        Matrix4f matrix = pose.pose();
        Vector3f first = matrix.transformPosition(new Vector3f(0.5f, 0.5f, 0f));
        Vector3f last = matrix.transformPosition(new Vector3f(0.5f, 0.5f, lastZ));
        // Compares squared distances from the posed origin, which avoids square roots and keeps
        // the same ordering.
        return first.lengthSquared() > last.lengthSquared();
    }

    private static void emitLayer(VertexConsumer consumer, PoseStack.Pose pose, float z,
                                  float alpha, int packedLight, float normalZ, float vTop, float vBottom) {
        // V runs downward in textures, so the bottom corners (y = MIN) take vBottom and the top
        // corners take vTop.
        vertex(consumer, pose, MIN, MIN, z, 0f, vBottom, alpha, packedLight, normalZ);
        vertex(consumer, pose, MAX, MIN, z, 1f, vBottom, alpha, packedLight, normalZ);
        vertex(consumer, pose, MAX, MAX, z, 1f, vTop, alpha, packedLight, normalZ);
        vertex(consumer, pose, MIN, MAX, z, 0f, vTop, alpha, packedLight, normalZ);
    }

    private static void vertex(VertexConsumer consumer, PoseStack.Pose pose, float x, float y, float z,
                               float u, float v, float alpha, int packedLight, float normalZ) {
        // White vertex colour leaves the texture's tint untouched, so alpha only controls fade.
        consumer.addVertex(pose, x, y, z)
                .setColor(1f, 1f, 1f, alpha)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(packedLight)
                .setNormal(pose, 0f, 0f, normalZ);
    }
}
