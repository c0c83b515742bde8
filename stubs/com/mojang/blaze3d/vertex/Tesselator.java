// Stand-in for Blaze3D's Tesselator: hands out the buffer that immediate drawing fills.
package com.mojang.blaze3d.vertex;

public class Tesselator {
    private static final Tesselator INSTANCE = new Tesselator();

    public static Tesselator getInstance() { return INSTANCE; }

    /**
     * Mode and format are ignored here; the game's buffer lays its vertices out by them.
     */
    public BufferBuilder begin(VertexFormat.Mode mode, VertexFormat format) {
        return new BufferBuilder();
    }
}
