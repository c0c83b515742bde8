// Stand-in for Minecraft's DynamicTexture: a texture made from an image in memory, which it keeps.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;
import org.jetbrains.annotations.Nullable;

public class DynamicTexture extends AbstractTexture {
    @Nullable private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        // Only keeps the image here; the game also prepares and uploads it to the GPU.
        this.pixels = pixels;
    }

    public DynamicTexture(int width, int height, boolean useCalloc) {
        this(new NativeImage(width, height, useCalloc));
    }

    @Nullable
    public NativeImage getPixels() { return pixels; }

    /** Sends the pixels to the GPU; nothing to send to here. */
    public void upload() {
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
