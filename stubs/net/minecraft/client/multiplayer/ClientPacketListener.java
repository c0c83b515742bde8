// Stand-in for Minecraft's ClientPacketListener: the client's end of its connection to a server. The other end is
// the player's connection on the stand-in server of this process; payloads cross through their registered codecs.
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.network.protocol.common.ClientboundCustomPayloadPacket;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundLoginPacket;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.neoforged.neoforge.network.registration.NetworkRegistry;

public class ClientPacketListener implements ClientGamePacketListener {
    private final Minecraft minecraft;
    private final ServerGamePacketListenerImpl server;
    private final UUID profileId;
    private final String profileName;

    /** Connects the client as the player {@code profileName} to the server's end {@code server}. */
    public ClientPacketListener(Minecraft minecraft, ServerGamePacketListenerImpl server, UUID profileId, String profileName) {
        this.minecraft = minecraft;
        this.server = server;
        this.profileId = profileId;
        this.profileName = profileName;
    }

    /** Enters the world: a new level and local player; the previous session's screen and chat are gone. */
    @Override
    public void handleLogin(ClientboundLoginPacket packet) {
        minecraft.setScreen(null);
        minecraft.gui.getChat().clearMessages(true);
        ClientLevel level = new ClientLevel(this, packet.dimension());
        LocalPlayer player = new LocalPlayer(minecraft, level, this, profileId, profileName);
        player.setId(packet.playerId());
        level.addFreshEntity(player);
        minecraft.level = level;
        minecraft.player = player;
    }

    /** Once the client has joined another server, this connection is closed: what still reaches it is dropped. */
    private boolean isClosed() {
        return minecraft.getConnection() != this;
    }

    @Override
    public void handleSystemChat(ClientboundSystemChatPacket packet) {
        if (isClosed()) {
            return;
        }
        if (packet.overlay()) {
            minecraft.gui.setOverlayMessage(packet.content(), false);
        } else {
            minecraft.gui.getChat().addMessage(packet.content());
        }
    }

    @Override
    public void handleCustomPayload(ClientboundCustomPayloadPacket packet) {
        if (isClosed()) {
            return;
        }
        NetworkRegistry.handle(PacketFlow.CLIENTBOUND, packet.payload(), minecraft.player);
    }

    /** NeoForge's extension: sends a mod payload, which must be registered to travel to the server. */
    public void send(CustomPacketPayload payload) {
        server.handleCustomPayload(NetworkRegistry.transmit(PacketFlow.SERVERBOUND, payload));
    }
}
