// Stand-in for Minecraft's MultiBufferSource: hands out the vertex buffer of each render type. Its buffer source
// batches what is drawn per render type and ends a batch when asked; types without a fixed buffer of their own share
// one, so starting such a batch ends the last one that shared it. Nothing is drawn here.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SequencedMap;
import java.util.Set;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import org.jetbrains.annotations.Nullable;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType type);

    static BufferSource immediate() {
        return new BufferSource();
    }

    /** A buffer source with a buffer of its own for each of {@code fixedBuffers}' types, the rest sharing {@code shared}. */
    static BufferSource immediateWithBuffers(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers, ByteBufferBuilder shared) {
        // Only the map's keys are kept in this stub; both byte buffers are ignored, unlike
        // Minecraft, whose buffer source writes each batch into the fixed or shared buffer it was
        // given.
        return new BufferSource(Set.copyOf(fixedBuffers.keySet()));
    }

    class BufferSource implements MultiBufferSource {
        private final Set<RenderType> fixed;
        private final Map<RenderType, BufferBuilder> open = new LinkedHashMap<>();
        @Nullable private RenderType lastShared;

        protected BufferSource() {
            this(Set.of());
        }

        BufferSource(Set<RenderType> fixed) {
            this.fixed = fixed;
        }

        /** The open batch of {@code type}, or a new one. */
        @Override
        public VertexConsumer getBuffer(RenderType type) {
            BufferBuilder builder = open.get(type);
            if (builder != null) return builder;
            if (!fixed.contains(type)) {
                if (lastShared != null) endBatch(lastShared);
                lastShared = type;
            }
            builder = Tesselator.getInstance().begin(type.mode(), type.format());
            open.put(type, builder);
            return builder;
        }

        /** Draws the batch of {@code type}, if any. */
        public void endBatch(RenderType type) {
            if (type.equals(lastShared)) lastShared = null;
            if (open.remove(type) != null) {
                type.setupRenderState();
                type.clearRenderState();
            }
        }

        public void endBatch() {
            for (RenderType type : List.copyOf(open.keySet())) endBatch(type);
        }
    }
}
