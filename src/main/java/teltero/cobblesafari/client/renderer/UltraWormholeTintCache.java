package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;

/**
 * Tinted copies of the vortex textures, generated lazily into dynamic textures registered with
 * the texture manager.
 *
 * <p>Each opaque pixel is recoloured as
 * {@code channel = tintChannel + (255 - tintChannel) * grayChannel}, so the blacks become the
 * tint colour and the whites stay white.
 */
public final class UltraWormholeTintCache {

    /** Soft cap on cached tinted textures; the least recently used are released beyond it. */
    private static final int MAX_ENTRIES = 128;

    /** When {@code true}, each recoloured channel is additionally scaled by the gray value. */
    private static final boolean MULTIPLY_BY_VALUE = false;

    /**
     * This is an access-order map, so get() moves an entry to the end. Iteration therefore starts
     * at the least recently used entry, which evictWhileOversized relies on.
     */
    private static final Map<Long, ResourceLocation> CACHE =
            new LinkedHashMap<>(16, 0.75F, true);

    /** Composed layer strips keyed by "&lt;stack key&gt;/&lt;tint&gt;" — see {@link #stack}. */
    private static final Map<String, ResourceLocation> STACKS = new HashMap<>();

    private UltraWormholeTintCache() {
    }

    /**
     * Returns a tinted copy of source, or source itself when the tint is -1 or the copy cannot be
     * built.
     */
    public static ResourceLocation tinted(ResourceLocation source, int tintRgb) {
        // A tint of -1 means untinted. Nothing is built or cached for it.
        if (tintRgb == -1) {
            return source;
        }
        // The source hash fills the high 32 bits. The tint is masked so a negative tint cannot
        // sign-extend over the hash.
        long key = ((long) source.hashCode() << 32) ^ (tintRgb & 0xFFFFFFFFL);
        ResourceLocation cached = CACHE.get(key);
        if (cached != null) {
            return cached;
        }
        ResourceLocation tinted = build(source, tintRgb);
        // Failures are not cached, so the build is retried on every later call.
        if (tinted == null) {
            return source;
        }
        CACHE.put(key, tinted);
        // Eviction runs after the insert. The new entry, being most recent, is the last to go.
        evictWhileOversized();
        return tinted;
    }

    /** Releases every tinted copy and layer strip back to the texture manager. */
    public static void clear() {
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        for (ResourceLocation id : CACHE.values()) {
            textures.release(id);
        }
        CACHE.clear();
        for (ResourceLocation id : STACKS.values()) {
            textures.release(id);
        }
        STACKS.clear();
    }

    /**
     * A composed, tinted frame strip for one layer stack, with the frames stacked vertically;
     * registered on demand and reused until the next {@link #clear}.
     *
     * @return the strip's resource id, or {@code null} if the layers could not be composed or
     *         any frame's dimensions disagree
     */
    public static ResourceLocation stack(VortexLayerSet layers, int tintRgb) {
        // %08x keeps all 32 bits, so -1 gives ffffffff and stays distinct from 0x00FFFFFF
        // (00ffffff).
        String key = layers.key() + "/" + String.format("%08x", tintRgb);
        ResourceLocation cached = STACKS.get(key);
        if (cached != null) {
            return cached;
        }
        ResourceLocation stacked = buildStack(layers.frames(), key, tintRgb);
        // Failures are not stored, so each later call re-reads every frame.
        if (stacked != null) {
            STACKS.put(key, stacked);
        }
        return stacked;
    }

    private static ResourceLocation buildStack(ResourceLocation[] frames, String key, int tintRgb) {
        Minecraft minecraft = Minecraft.getInstance();
        NativeImage strip = null;
        try {
            for (int i = 0; i < frames.length; i++) {
                Optional<Resource> resource =
                        minecraft.getResourceManager().getResource(frames[i]);
                if (resource.isEmpty()) {
                    throw new FileNotFoundException(frames[i].toString());
                }
                try (InputStream stream = resource.get().open();
                     NativeImage layer = NativeImage.read(stream)) {
                    int size = layer.getWidth();
                    // The first frame's width fixes the strip size. For example, 4 frames of 32x32
                    // make a 32x128 strip, with frame i at y = i*32.
                    if (strip == null) {
                        strip = new NativeImage(size, size * frames.length, true);
                    }
                    // Any non-square frame, or one whose width differs from the first, fails the
                    // whole strip.
                    if (layer.getHeight() != size || size != strip.getWidth()) {
                        throw new IllegalStateException(
                                "layer " + frames[i] + " is not " + size + "x" + size);
                    }
                    layer.copyRect(strip, 0, 0, 0, i * size, size, size, false, false);
                }
            }
            // -1 skips the tint and yields an untinted strip under its own key.
            if (tintRgb != -1) {
                applyTint(strip, tintRgb);
            }
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(
                    "cobblesafari", "warptint/stack/" + key);
            minecraft.getTextureManager().register(id, new DynamicTexture(strip));
            return id;
        } catch (Exception e) {
            // This frees the partly built strip's native memory. Each frame image is closed by the
            // try-with-resources.
            if (strip != null) {
                strip.close();
            }
            CobbleSafari.LOGGER.debug("[UltraWormhole] could not build the layer strip", e);
            return null;
        }
    }

    private static void evictWhileOversized() {
        if (CACHE.size() <= MAX_ENTRIES) {
            return;
        }
        TextureManager textures = Minecraft.getInstance().getTextureManager();
        Iterator<Map.Entry<Long, ResourceLocation>> it = CACHE.entrySet().iterator();
        // Each removed entry's texture is released too, not just dropped from the map.
        while (CACHE.size() > MAX_ENTRIES && it.hasNext()) {
            Map.Entry<Long, ResourceLocation> eldest = it.next();
            textures.release(eldest.getValue());
            it.remove();
        }
    }

    private static ResourceLocation build(ResourceLocation source, int tintRgb) {
        Minecraft minecraft = Minecraft.getInstance();
        Optional<Resource> resource = minecraft.getResourceManager().getResource(source);
        if (resource.isEmpty()) {
            CobbleSafari.LOGGER.debug("[UltraWormhole] no resource for texture '{}'", source);
            return null;
        }
        NativeImage image = null;
        // image stays outside the try-with-resources because on success it is handed to the
        // registered DynamicTexture.
        try (InputStream stream = resource.get().open()) {
            image = NativeImage.read(stream);
            applyTint(image, tintRgb);
            ResourceLocation id = derivedId(source, tintRgb);
            minecraft.getTextureManager().register(id, new DynamicTexture(image));
            return id;
        } catch (Exception e) {
            if (image != null) {
                image.close();
            }
            CobbleSafari.LOGGER.debug("[UltraWormhole] could not tint texture '{}'", source, e);
            return null;
        }
    }

    private static void applyTint(NativeImage image, int tintRgb) {
        int tintRed = (tintRgb >> 16) & 0xFF;
        int tintGreen = (tintRgb >> 8) & 0xFF;
        int tintBlue = tintRgb & 0xFF;
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                int abgr = image.getPixelRGBA(x, y);
                // NativeImage pixels are ABGR: alpha is the top byte and red the low byte.
                int alpha = abgr >>> 24;
                if (alpha == 0) {
                    continue; // fully transparent pixels stay as they are
                }
                float value = (abgr & 0xFF) / 255.0F; // a greyscale image: any channel carries the value
                float scale = MULTIPLY_BY_VALUE ? value : 1.0F;
                // For example, tint 0x3366FF on grey 0.5 gives red 51+204*0.5=153, green
                // 102+153*0.5=178.5, rounded to 179, and blue 255.
                int red = clamp(scale * (tintRed + (255 - tintRed) * value));
                int green = clamp(scale * (tintGreen + (255 - tintGreen) * value));
                int blue = clamp(scale * (tintBlue + (255 - tintBlue) * value));
                // The pixel is packed back in ABGR order with its original alpha.
                image.setPixelRGBA(x, y, (alpha << 24) | (blue << 16) | (green << 8) | red);
            }
        }
    }

    private static int clamp(float channel) {
        // Rounds first, then pins the result to 0..255.
        return Math.max(0, Math.min(255, Math.round(channel)));
    }

    private static ResourceLocation derivedId(ResourceLocation source, int tintRgb) {
        // Only the tint's RGB bytes go into the path. For example, tint 0x3366FF on
        // cobblesafari:textures/x.png gives
        // cobblesafari:warptint/3366ff/cobblesafari/textures/x.png.
        String path = String.format("warptint/%06x/%s/%s",
                tintRgb & 0xFFFFFF, source.getNamespace(), source.getPath());
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }
}
