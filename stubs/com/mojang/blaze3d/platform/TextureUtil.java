// Stand-in for Blaze3D's TextureUtil: allocates a texture's GL storage; with no GL here it does nothing.
package com.mojang.blaze3d.platform;

public final class TextureUtil {
    private TextureUtil() {}

    public static void prepareImage(int id, int maxLevel, int width, int height) {}
}
