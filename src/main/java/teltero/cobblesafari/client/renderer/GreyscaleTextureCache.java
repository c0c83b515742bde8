/*
 * Turns a texture location into a greyscale version: on the first request for a source, the image
 * is read through the resource manager, each pixel is rewritten to its luma, and the result is
 * registered under a new id in the mod's namespace. The outcome, success or fallback, is kept in a
 * static map, so later requests cost only a lookup. It reaches the client through
 * Minecraft.getInstance(), and the map is a plain HashMap with no locking.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Grey copies of textures, built once each into dynamic textures registered with the texture manager. A texture
 * that cannot be read stays as it is.
 */
public final class GreyscaleTextureCache {

    /**
     * Source location to the location to draw; a failed build maps a source to itself, which is
     * why a failure is never retried.
     */
    private static final Map<ResourceLocation, ResourceLocation> CACHE = new HashMap<>();

    private GreyscaleTextureCache() {
    }

    /** The grey copy of {@code source}, or {@code source} itself when it cannot be built; failures are not retried. */
    public static ResourceLocation grey(ResourceLocation source) {
        return CACHE.computeIfAbsent(source, GreyscaleTextureCache::build);
    }

    private static ResourceLocation build(ResourceLocation source) {
        Minecraft minecraft = Minecraft.getInstance();
        Optional<Resource> resource = minecraft.getResourceManager().getResource(source);
        if (resource.isEmpty()) {
            CobbleSafari.LOGGER.debug("[PokeStatue] no resource for texture '{}'", source);
            return source;
        }
        NativeImage image = null;
        // On success the image belongs to the registered DynamicTexture, so it is closed only on failure.
        try (InputStream stream = resource.get().open()) {
            image = NativeImage.read(stream);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int abgr = image.getPixelRGBA(x, y);
                    // Pixels are ABGR. The luma weights keep a colour's brightness: pure red gives 76.
                    int grey = Math.round(0.299F * (abgr & 0xFF) + 0.587F * ((abgr >> 8) & 0xFF) + 0.114F * ((abgr >> 16) & 0xFF));
                    // Alpha is kept from the source pixel and the same grey fills all three colour
                    // bytes, so an opaque pure red 0xFF0000FF becomes 0xFF4C4C4C.
                    image.setPixelRGBA(x, y, (abgr & 0xFF000000) | (grey << 16) | (grey << 8) | grey);
                }
            }
            // The source namespace goes into the path, so sources with equal paths in different
            // namespaces get distinct ids: minecraft:textures/a.png becomes the mod's
            // grey/minecraft/textures/a.png.
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID,
                    "grey/" + source.getNamespace() + "/" + source.getPath());
            minecraft.getTextureManager().register(id, new DynamicTexture(image));
            return id;
        } catch (Exception e) {
            if (image != null) {
                image.close();
            }
            CobbleSafari.LOGGER.debug("[PokeStatue] could not grey texture '{}'", source, e);
            return source;
        }
    }
}
