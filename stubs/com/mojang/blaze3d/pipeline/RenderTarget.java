// Stand-in for Blaze3D's RenderTarget: a framebuffer the game draws into, known by its id and size.
package com.mojang.blaze3d.pipeline;

public class RenderTarget {
    public int frameBufferId;
    public int width;
    public int height;

    public RenderTarget(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Binds nothing here; in the game it binds this framebuffer for drawing.
     */
    public void bindWrite(boolean setViewport) {
    }
}
