// Stand-in for Blaze3D's NativeImage: an RGBA image in memory, its pixels packed ABGR (red in the low byte).
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    private final int[] pixels;

    /** A blank (transparent black) image; {@code useCalloc} only says how the game allocates it. */
    public NativeImage(int width, int height, boolean useCalloc) {
        this(width, height);
    }

    private NativeImage(int width, int height) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** Reads a PNG. */
    public static NativeImage read(InputStream stream) throws IOException {
        BufferedImage png = ImageIO.read(stream);
        if (png == null) throw new IOException("Not an image");
        NativeImage image = new NativeImage(png.getWidth(), png.getHeight());
        for (int y = 0; y < image.height; y++) {
            for (int x = 0; x < image.width; x++) {
                int argb = png.getRGB(x, y);
                image.pixels[y * image.width + x] = (argb & 0xFF00FF00) | ((argb >> 16) & 0xFF) | ((argb & 0xFF) << 16);
            }
        }
        return image;
    }

    public int getWidth() { return width; }
    public int getHeight() { return height; }

    /**
     * There is no bounds check here, so an x past the width reads the next row instead of failing
     * as the game's image does.
     */
    public int getPixelRGBA(int x, int y) { return pixels[y * width + x]; }
    public void setPixelRGBA(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    /** Copies a {@code width}×{@code height} block at (srcX, srcY) into {@code target} at (destX, destY), mirrored as asked. */
    public void copyRect(NativeImage target, int srcX, int srcY, int destX, int destY, int width, int height, boolean mirrorX,
                         boolean mirrorY) {
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int fromX = mirrorX ? width - 1 - x : x;
                int fromY = mirrorY ? height - 1 - y : y;
                target.setPixelRGBA(destX + x, destY + y, getPixelRGBA(srcX + fromX, srcY + fromY));
            }
        }
    }

    /** Sends a block of the pixels to the bound texture's mip {@code level}; there is no GL here, so it only closes the image when asked. */
    public void upload(int level, int xOffset, int yOffset, int unpackSkipPixels, int unpackSkipRows, int width, int height,
                       boolean blur, boolean clamp, boolean mipmap, boolean autoClose) {
        if (autoClose) close();
    }

    /**
     * Frees nothing, and the pixels stay readable after closing, whereas the game's image releases
     * its native memory.
     */
    @Override
    public void close() {
    }
}
