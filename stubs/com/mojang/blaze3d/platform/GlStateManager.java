// Stand-in for Blaze3D's GlStateManager: the raw GL calls; with no GL here they do nothing, and new objects get fresh ids.
package com.mojang.blaze3d.platform;

import java.nio.IntBuffer;

import org.jetbrains.annotations.Nullable;

public final class GlStateManager {
    private static int nextId = 1;

    private GlStateManager() {}

    /**
     * Always 0 here, whatever is asked, where the game returns the GL state named, such as the
     * bound framebuffer.
     */
    public static int _getInteger(int name) { return 0; }
    public static int _genTexture() { return nextId++; }
    public static int glGenFramebuffers() { return nextId++; }
    public static void _bindTexture(int texture) {}
    public static void _deleteTexture(int texture) {}
    public static void _texParameter(int target, int name, int value) {}
    public static void _texImage2D(int target, int level, int internalFormat, int width, int height, int border, int format,
                                   int type, @Nullable IntBuffer pixels) {}
    public static void _glBindFramebuffer(int target, int framebuffer) {}
    public static void _glDeleteFramebuffers(int framebuffer) {}
    public static void _glFramebufferTexture2D(int target, int attachment, int textureTarget, int texture, int level) {}
    public static void _glBlitFrameBuffer(int srcX0, int srcY0, int srcX1, int srcY1, int dstX0, int dstY0, int dstX1, int dstY1,
                                          int mask, int filter) {}
}
