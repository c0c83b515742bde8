// Stand-in for Blaze3D's MeshData: a built batch of vertices, ready to draw.
package com.mojang.blaze3d.vertex;

public class MeshData implements AutoCloseable {
    MeshData() {}

    /**
     * Frees nothing here, unlike the game's, which releases its buffers.
     */
    @Override
    public void close() {
    }
}
