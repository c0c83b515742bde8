// Stand-in for NeoForge's PacketDistributor: sends a payload over a player's connection, or to the server.
package net.neoforged.neoforge.network;

import java.util.function.Consumer;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;

public final class PacketDistributor {
    /** The client's connection to the server; set by the game when a client is connected. */
    public static Consumer<CustomPacketPayload> toServer = payload -> {
        throw new IllegalStateException("Cannot send serverbound payloads on the server");
    };

    private PacketDistributor() {}

    public static void sendToPlayer(ServerPlayer player, CustomPacketPayload payload) {
        player.connection.send(payload);
    }

    public static void sendToServer(CustomPacketPayload payload) {
        toServer.accept(payload);
    }
}
