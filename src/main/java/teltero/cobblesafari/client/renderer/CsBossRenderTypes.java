/*
 * Supplies a render type for surface decals and keeps one fixed list of decal textures.
 * registerDecalBuffers gives each texture its own fixed buffer, and flushDecals ends those batches
 * in list order. Both methods walk the same list, so a texture added to it gets both a buffer and
 * a flush.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;

import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.resources.ResourceLocation;

public final class CsBossRenderTypes {

    /**
     * A vanilla white texture plus the boss decal textures; each entry gets one fixed buffer and
     * one flush.
     */
    private static final List<ResourceLocation> DECAL_TEXTURES = List.of(
            ResourceLocation.withDefaultNamespace("textures/misc/white.png"),
            csboss("attack_shadow"),
            csboss("attack_shadow_large"),
            csboss("attack_shadowball"),
            csboss("attack_airslash"),
            csboss("attack_wave"));

    private CsBossRenderTypes() {
    }

    private static ResourceLocation csboss(String name) {
        return ResourceLocation.fromNamespaceAndPath(
                "cobblesafari", "textures/entity/csboss/" + name + ".png");
    }

    /**
     * Render type for decals drawn onto a surface, built on the engine's
     * entity shadow type.
     */
    public static RenderType decal(ResourceLocation texture) {
        return RenderType.entityShadow(texture);
    }

    public static void registerDecalBuffers(Map<RenderType, ByteBufferBuilder> fixedBuffers) {
        for (ResourceLocation texture : DECAL_TEXTURES) {
            RenderType type = decal(texture);
            // putIfAbsent keeps a builder that is already registered for the type, so calling this
            // twice does not replace buffers.
            fixedBuffers.putIfAbsent(type, new ByteBufferBuilder(type.bufferSize()));
        }
    }

    public static void flushDecals(MultiBufferSource.BufferSource bufferSource) {
        for (ResourceLocation texture : DECAL_TEXTURES) {
            bufferSource.endBatch(decal(texture));
        }
    }
}
