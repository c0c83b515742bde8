// Stand-in for NeoForge's RegisterRenderBuffersEvent: as the client builds its render buffers, mods give render types a
// fixed buffer of their own.
package net.neoforged.neoforge.client.event;

import java.util.SequencedMap;

import com.mojang.blaze3d.vertex.ByteBufferBuilder;
import net.minecraft.client.renderer.RenderType;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

public class RegisterRenderBuffersEvent extends Event implements IModBusEvent {
    private final SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers;

    public RegisterRenderBuffersEvent(SequencedMap<RenderType, ByteBufferBuilder> fixedBuffers) {
        this.fixedBuffers = fixedBuffers;
    }

    public void registerRenderBuffer(RenderType renderType, ByteBufferBuilder buffer) {
        // A repeated render type overwrites here; NeoForge throws on a duplicate.
        fixedBuffers.put(renderType, buffer);
    }
}
