// Stand-in for Minecraft's MultiBufferSource: hands out the vertex buffer of each render type. Its buffer source
// batches what is drawn per render type and ends a batch when asked; nothing is drawn here.
package net.minecraft.client.renderer;

import java.util.LinkedHashSet;
import java.util.SequencedMap;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate() {
        return new BufferSource();
    }

    /** A buffer source with a buffer of its own for each of {@code fixedBuffers}' types, the rest sharing {@code shared}. */
    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder shared) {
        return new BufferSource();
    }

    class BufferSource implements MultiBufferSource {
        private final Set<RenderType> open = new LinkedHashSet<>();

        protected BufferSource() {}

        @Override
        public VertexConsumer getBuffer(RenderType type) {
            open.add(type);
            BufferBuilder builder = Tesselator.getInstance().begin(type.mode(), type.format());
            return builder;
        }

        /** Draws the batch of {@code type}, if any. */
        public void endBatch(RenderType type) {
            if (open.remove(type)) {
                type.setupRenderState();
                type.clearRenderState();
            }
        }

        public void endBatch() {
            for (RenderType type : Set.copyOf(open)) endBatch(type);
        }
    }
}
