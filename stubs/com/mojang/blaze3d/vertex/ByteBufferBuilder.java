// Stand-in for Blaze3D's ByteBufferBuilder: the memory a batch of vertices is written into; it holds only its size.
package com.mojang.blaze3d.vertex;

public class ByteBufferBuilder implements AutoCloseable {
    private final int capacity;

    public ByteBufferBuilder(int capacity) {
        this.capacity = capacity;
    }

    public int capacity() { return capacity; }

    @Override
    public void close() {
    }
}
