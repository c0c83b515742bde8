// Stand-in for Minecraft's MipmapGenerator: builds a texture's mip chain, each level the 2×2 average of the one above.
package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

public final class MipmapGenerator {
    private MipmapGenerator() {}

    /** {@code levels[0]} and {@code maxLevel} halvings of it. */
    public static NativeImage[] generateMipLevels(NativeImage[] levels, int maxLevel) {
        NativeImage[] chain = new NativeImage[maxLevel + 1];
        chain[0] = levels[0];
        for (int level = 1; level <= maxLevel; level++) {
            NativeImage above = chain[level - 1];
            NativeImage image = new NativeImage(Math.max(1, above.getWidth() / 2), Math.max(1, above.getHeight() / 2), false);
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    int pixel = 0;
                    for (int shift = 0; shift < 32; shift += 8) {
                        int sum = 0;
                        for (int d = 0; d < 4; d++) {
                            // Each channel is averaged plainly here, unlike the game, which blends
                            // in gamma space and treats transparent pixels apart.
                            sum += above.getPixelRGBA(x * 2 + (d & 1), y * 2 + (d >> 1)) >>> shift & 0xFF;
                        }
                        pixel |= (sum / 4) << shift;
                    }
                    image.setPixelRGBA(x, y, pixel);
                }
            }
            chain[level] = image;
        }
        return chain;
    }
}
