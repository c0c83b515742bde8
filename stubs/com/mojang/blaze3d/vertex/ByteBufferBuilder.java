// Stand-in for Blaze3D's ByteBufferBuilder: the memory a batch of vertices is written into; it holds only its size.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    public ByteBufferBuilder(int capacity) {
    }

    @Override
    public void close() {
    }
}
