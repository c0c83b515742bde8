// Stand-in for NeoForge's NetworkRegistry: the payload types the mods registered, per direction; carries a payload
// through its registered codec and hands it to the receiving side's handler.
package net.neoforged.neoforge.network.registration;

import java.util.Collections;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import io.netty.buffer.Unpooled;
import io.netty.handler.codec.DecoderException;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public final class NetworkRegistry {
    private record Entry<T extends CustomPacketPayload>(StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
    }

    private record Context(Player player) implements IPayloadContext {
    }

    private static final Map<PacketFlow, Map<ResourceLocation, Entry<?>>> ENTRIES = new EnumMap<>(PacketFlow.class);

    static {
        for (PacketFlow flow : PacketFlow.values()) ENTRIES.put(flow, new LinkedHashMap<>());
    }

    private NetworkRegistry() {}

    static synchronized <T extends CustomPacketPayload> void register(PacketFlow flow, CustomPacketPayload.Type<T> type,
            StreamCodec<? super RegistryFriendlyByteBuf, T> codec, IPayloadHandler<T> handler) {
        Map<ResourceLocation, Entry<?>> entries = ENTRIES.get(flow);
        if (entries.containsKey(type.id())) {
            throw new IllegalStateException("Payload " + type.id() + " is already registered for " + flow);
        }
        entries.put(type.id(), new Entry<>(codec, handler));
    }

    /** The ids of the payload types registered for one direction, in registration order. */
    public static synchronized Set<ResourceLocation> registered(PacketFlow flow) {
        return Collections.unmodifiableSet(ENTRIES.get(flow).keySet());
    }

    /**
     * Writes the payload with its registered codec and reads it back as the receiving side does. A payload type not
     * registered for this direction cannot be sent; bytes left unread fail the read, as the game's decoder does.
     */
    public static CustomPacketPayload transmit(PacketFlow flow, CustomPacketPayload payload) {
        Entry<?> entry = entry(flow, payload.type().id());
        // The payload is written and read back through one in-memory buffer in this process;
        // NeoForge sends it over a real connection.
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf(Unpooled.buffer());
        try {
            encode(entry, buf, payload);
            CustomPacketPayload read = entry.codec().decode(buf);
            if (buf.readableBytes() > 0) {
                throw new DecoderException("Payload " + payload.type().id() + " left " + buf.readableBytes() + " bytes unread");
            }
            return read;
        } finally {
            // Released in the finally block so that a codec that throws still frees the buffer.
            buf.unwrap().release();
        }
    }

    /** Runs the receiving side's handler; the caller is on that side's main thread. */
    public static void handle(PacketFlow flow, CustomPacketPayload payload, Player player) {
        // The handler runs at once on the calling thread; NeoForge by default queues it onto the
        // main thread itself.
        dispatch(entry(flow, payload.type().id()), payload, new Context(player));
    }

    private static synchronized Entry<?> entry(PacketFlow flow, ResourceLocation id) {
        Entry<?> entry = ENTRIES.get(flow).get(id);
        if (entry == null) {
            throw new IllegalStateException("Payload " + id + " is not registered for " + flow);
        }
        return entry;
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void encode(Entry<T> entry, RegistryFriendlyByteBuf buf, CustomPacketPayload payload) {
        entry.codec().encode(buf, (T) payload);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void dispatch(Entry<T> entry, CustomPacketPayload payload, IPayloadContext context) {
        entry.handler().handle((T) payload, context);
    }
}
