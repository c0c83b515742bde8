// Stand-in for Minecraft's ClientboundLoginPacket: tells a joining client its entity id and dimension, of that dimension type.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Minecraft's login packet carries much more, such as spawn info and view distance; this stub
 * keeps three fields.
 */
public record ClientboundLoginPacket(int playerId, ResourceKey<Level> dimension, DimensionType dimensionType) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleLogin(this);
    }
}
