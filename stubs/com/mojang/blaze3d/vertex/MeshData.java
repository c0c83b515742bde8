// Stand-in for Blaze3D's MeshData: a built batch of vertices, ready to draw.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    private final int vertexCount;

    MeshData(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    public int vertexCount() { return vertexCount; }

    @Override
    public void close() {
    }
}
