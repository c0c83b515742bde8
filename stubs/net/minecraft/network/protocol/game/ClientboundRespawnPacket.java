// Stand-in for Minecraft's ClientboundRespawnPacket: the player is now in another dimension, of that dimension type.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Minecraft's packet carries full spawn info and which data to keep; this stub keeps only the
 * dimension.
 */
public record ClientboundRespawnPacket(ResourceKey<Level> dimension, DimensionType dimensionType) implements Packet<ClientGamePacketListener> {
    @Override
    public void handle(ClientGamePacketListener listener) {
        listener.handleRespawn(this);
    }
}
