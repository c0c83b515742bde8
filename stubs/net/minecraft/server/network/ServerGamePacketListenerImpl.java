// Stand-in for Minecraft's ServerGamePacketListenerImpl: the server's end of a player's connection. A payload goes
// through its registered codec to the player's game (when that game is the stand-in client of this process) and
// a payload from the game through its codec to the server's handler, on the server thread. It keeps what crossed it,
// as decoded, for whoever watches the connection. The game's moves and actions reach its player here.
package net.minecraft.server.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.PacketListener;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ServerboundMovePlayerPacket;
import net.minecraft.network.protocol.game.ServerboundPlayerCommandPacket;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.jetbrains.annotations.Nullable;

public class ServerGamePacketListenerImpl implements PacketListener {
    public final ServerPlayer player;
    @Nullable private ClientGamePacketListener client;
    private final List<Packet<?>> sentPackets = new ArrayList<>();
    private final List<CustomPacketPayload> sent = new ArrayList<>();
    private final List<CustomPacketPayload> received = new ArrayList<>();

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    /** The loader's part: joins the player's game, running in this process, to this connection. */
    public void connectClient(ClientGamePacketListener client) {
        this.client = client;
    }

    @SuppressWarnings("unchecked")
    public void send(Packet<?> packet) {
        sentPackets.add(packet);
        if (client != null) {
            ((Packet<ClientGamePacketListener>) packet).handle(client);
        }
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
        double dx = packet.x() - player.getX(), dy = packet.y() - player.getY(), dz = packet.z() - player.getZ();
        player.setPos(packet.x(), packet.y(), packet.z());
        player.setOnGround(packet.onGround());
        player.doCheckFallDamage(dx, dy, dz, packet.onGround());
    }

    /** The player's game reports an action: opening the elytra, which the player may refuse, closing it. */
    public void handlePlayerCommand(ServerboundPlayerCommandPacket packet) {
        if (packet.action() == ServerboundPlayerCommandPacket.Action.START_FALL_FLYING && !player.tryToStartFallFlying()) {
            player.stopFallFlying();
        }
    }

    /** Moves the player within its level, as the server's correction the client must accept. */
    public void teleport(double x, double y, double z, float yRot, float xRot) {
        player.moveTo(x, y, z, yRot, xRot);
    }

    /** Every game packet sent on this connection, payloads included. */
    public List<Packet<?>> sentPackets() { return sentPackets; }

    /** The payloads sent to the player, as the client read them. */
    public List<CustomPacketPayload> sentPayloads() { return sent; }

    /** The payloads the player's game sent, as the server read them. */
    public List<CustomPacketPayload> receivedPayloads() { return received; }
}
