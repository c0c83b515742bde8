/*
 * Manages a client sky texture driven by payloads. Kind 1 uploads a 256 by 256 grid of map colour
 * ids into a dynamic texture, kind 2 switches to a bundled static image if that resource exists,
 * and any other kind clears it. bind then puts the active texture on a shader unit and reports
 * whether it did. All state is static and belongs to the client level that was current when the
 * last payload arrived.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.platform.NativeImage;
import com.mojang.blaze3d.systems.RenderSystem;

import teltero.cobblesafari.network.HyperspaceSkyMapPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.MapColor;

public final class HyperspaceSkyMapTexture {

    private static final ResourceLocation DYNAMIC_ID = ResourceLocation.fromNamespaceAndPath(
            "cobblesafari", "dynamic/hyperspace_sky_map");
    private static final ResourceLocation FALLBACK_ID = ResourceLocation.fromNamespaceAndPath(
            "cobblesafari", "textures/environment/hyperspace_sky_fallback.png");

    private enum Mode { NONE, MAP, STATIC }

    /**
     * Tells bind which texture to use; MAP also needs the dynamic texture to exist.
     */
    private static Mode mode = Mode.NONE;
    private static DynamicTexture texture;
    /**
     * The level the current data belongs to, compared by identity in bind.
     */
    private static ClientLevel ownerLevel;
    private static boolean fallbackPresent;

    private HyperspaceSkyMapTexture() {
    }

    public static void accept(HyperspaceSkyMapPayload payload) {
        ownerLevel = Minecraft.getInstance().level;
        switch (payload.kind()) {
            case 1 -> {
                upload(payload.colors());
                mode = Mode.MAP;
            }
            case 2 -> {
                // Frees the dynamic texture, since the static image takes its place.
                release();
                fallbackPresent = Minecraft.getInstance().getResourceManager()
                        .getResource(FALLBACK_ID).isPresent();
                mode = Mode.STATIC;
            }
            default -> {
                release();
                mode = Mode.NONE;
            }
        }
    }

    /**
     * Binds the active sky texture to the given unit and returns 1, or returns 0
     * when there is nothing to sample. The texture is dropped once the client
     * level differs from the one it was received in.
     */
    static int bind(int unit) {
        if (ownerLevel != Minecraft.getInstance().level) {
            release();
            mode = Mode.NONE;
            return 0;
        }
        if (mode == Mode.MAP && texture != null) {
            RenderSystem.setShaderTexture(unit, DYNAMIC_ID);
            return 1;
        }
        if (mode == Mode.STATIC && fallbackPresent) {
            RenderSystem.setShaderTexture(unit, FALLBACK_ID);
            return 1;
        }
        return 0;
    }

    private static void upload(byte[] colors) {
        // Colours are read as colors[y * 256 + x], so the array must hold at least 65536 entries.
        int size = 256;
        if (texture == null) {
            // Created and registered once, then reused for later payloads until released.
            texture = new DynamicTexture(size, size, true);
            Minecraft.getInstance().getTextureManager().register(DYNAMIC_ID, texture);
        }
        NativeImage pixels = texture.getPixels();
        if (pixels == null) {
            return;
        }
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                // The byte is masked to 0 to 255 before lookup, so a byte of -1 is read as packed
                // id 255.
                pixels.setPixelRGBA(x, y, MapColor.getColorFromPackedId(colors[y * size + x] & 0xFF));
            }
        }
        texture.upload();
        /* Blurred sampling, no mipmaps. */
        texture.setFilter(true, false);
    }

    private static void release() {
        if (texture != null) {
            // Releasing through the texture manager unregisters the id, and setting the field to
            // null makes the next upload create a fresh texture.
            Minecraft.getInstance().getTextureManager().release(DYNAMIC_ID);
            texture = null;
        }
    }
}
