// Stand-in for Minecraft's RenderBuffers: the client's vertex buffers, built once. The frame's buffer source gives the
// render types that mods register through NeoForge's RegisterRenderBuffersEvent a fixed buffer of their own.
package net.minecraft.client.renderer;

import java.util.LinkedHashMap;
import java.util.SequencedMap;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;

public class RenderBuffers {
    private static final int SHARED_BUFFER_SIZE = 786432;
    private final MultiBufferSource.BufferSource bufferSource;

    public RenderBuffers() {
        // Only the types that mods register get fixed buffers here, unlike Minecraft, which also
        // gives many of its own types fixed buffers.
        SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers = new LinkedHashMap<>();
        ModLoader.postEvent(new RegisterRenderBuffersEvent(fixedBuffers));
        bufferSource = MultiBufferSource.immediateWithBuffers(fixedBuffers, new ByteBufferBuilder(SHARED_BUFFER_SIZE));
    }

    public MultiBufferSource.BufferSource bufferSource() { return bufferSource; }
}
