// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection. A payload goes
// through its registered codec to the player's game (when that game is the stand-in client of this process) and
// a payload from the game through its codec to the server's handler, on the server thread. It keeps what crossed it,
// as decoded, for whoever watches the connection. The game's moves and actions reach its player here. It keeps what the
// game was last sent of its level, to send it only what changed.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.protocol.game.ClientboundForgetLevelChunkPacket;
import net.minecraft.network.protocol.game.ClientboundRemoveEntitiesPacket;
import net.minecraft.network.protocol.game.ClientboundRespawnPacket;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.jetbrains.annotations.Nullable;

public class ServerGamePacketListenerImpl implements PacketListener {
    public final ServerPlayer player;
    @Nullable private ClientGamePacketListener client;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private final List<CustomPacketPayload> sent = new ArrayList<>();
    private final List<CustomPacketPayload> received = new ArrayList<>();
    /** What the client was last sent of its level, by chunk or entity id. */
    private Map<Object, List<Packet<?>>> shown = new HashMap<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The loader's part: joins the player's game, running in this process, to this connection. */
    public void connectClient(ClientGamePacketListener client) {
        this.client = client;
    }

    public boolean hasClient() { return client != null; }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        if (packet instanceof ClientboundRespawnPacket) {
            // A new level, of which the client holds nothing yet.
            shown = new HashMap<>();
        }
        if (client != null) {
            ((Packet<ClientGamePacketListener>) packet).handle(client);
        }
    }

    /**
     * Sends the level around the player, by chunk or entity id: of each one's packets, those that differ from the ones
     * last sent for it, an entity being added only once; a chunk or entity no longer there is forgotten.
     */
    public void sendView(Map<Object, List<Packet<?>>> view) {
        view.forEach((key, packets) -> {
            List<Packet<?>> last = shown.get(key);
            for (int i = 0; i < packets.size(); i++) {
                Packet<?> packet = packets.get(i);
                if (last == null || !(packet instanceof ClientboundAddEntityPacket) && !packet.equals(last.get(i))) send(packet);
            }
        });
        for (Object key : shown.keySet()) {
            if (!view.containsKey(key)) {
                send(key instanceof ChunkPos pos ? new ClientboundForgetLevelChunkPacket(pos) : new ClientboundRemoveEntitiesPacket(List.of((Integer) key)));
            }
        }
        shown = view;
    }

    /** NeoForge's extension: sends a mod payload, which must be registered to travel to the client. */
    public void send(CustomPacketPayload payload) {
        CustomPacketPayload read = NetworkRegistry.transmit(PacketFlow.CLIENTBOUND, payload);
        sent.add(read);
        send(new ClientboundCustomPayloadPacket(read));
    }

    /** A payload the player's game sent, as read: handled on the server thread, before its next tick. */
    public void handleCustomPayload(CustomPacketPayload payload) {
        received.add(payload);
        player.getServer().execute(() -> NetworkRegistry.handle(PacketFlow.SERVERBOUND, payload, player));
    }

    /** The player's game moved it: it stands where the game says, on the ground or not, and lands a fall there. */
    public void handleMovePlayer(ServerboundMovePlayerPacket packet) {
        // The stub takes any position exactly as given, with no movement check, while the game
        // rejects moves that are too fast or that pass through blocks and sends the player back.
        double dx = packet.x() - player.getX(), dy = packet.y() - player.getY(), dz = packet.z() - player.getZ();
        player.setPos(packet.x(), packet.y(), packet.z());
        player.setOnGround(packet.onGround());
        player.doCheckFallDamage(dx, dy, dz, packet.onGround());
    }

    /** The player's game reports an action: opening the elytra, which the player may refuse, closing it. */
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        // Only the elytra start is acted on; the game's handler also handles sprinting, sneaking,
        // leaving a bed and its other actions, which this stub ignores.
        if (packet.action() == ServerboundPlayerCommandPacket.Action.START_FALL_FLYING && !player.tryToStartFallFlying()) {
            player.stopFallFlying();
        }
    }

    /** Moves the player within its level, as the server's correction the client must accept. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        // The stub only moves the player on the server, while the game also sends the client a
        // position packet and ignores its moves until the client confirms it.
        player.moveTo(x, y, z, yRot, xRot);
    }

    /** Every game packet sent on this connection, payloads included. */
    public List<Packet<?>> sentPackets() { return sentPackets; }

    /** The payloads sent to the player, as the client read them. */
    public List<CustomPacketPayload> sentPayloads() { return sent; }

    /** The payloads the player's game sent, as the server read them. */
    public List<CustomPacketPayload> receivedPayloads() { return received; }
}
