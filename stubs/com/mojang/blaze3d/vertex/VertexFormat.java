// Stand-in for Blaze3D's VertexFormat: the attributes of one vertex, known here by their size in bytes.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final int vertexSize;

    VertexFormat(int vertexSize) {
        this.vertexSize = vertexSize;
    }

    public int getVertexSize() { return vertexSize; }

    /**
     * Only QUADS here, where the game's enum also has lines, triangles and strips.
     */
    public enum Mode {
        QUADS
    }
}
