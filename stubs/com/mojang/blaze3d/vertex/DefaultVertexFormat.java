// Stand-in for Blaze3D's DefaultVertexFormat: the game's vertex formats.
package com.mojang.blaze3d.vertex;

public final class DefaultVertexFormat {
    /** Position (3 floats). */
    public static final VertexFormat POSITION = new VertexFormat(12);
    /** Position, colour (4 bytes). */
    public static final VertexFormat POSITION_COLOR = new VertexFormat(16);
    /** Position, UV (2 floats). */
    public static final VertexFormat POSITION_TEX = new VertexFormat(20);
    /** Position, colour (4 bytes), UV, light (2 shorts), normal (3 bytes and padding). */
    public static final VertexFormat BLOCK = new VertexFormat(32);

    private DefaultVertexFormat() {}
}
