// Stand-in for Minecraft's PacketListener: one end of a connection, which handles the packets that reach it.
package net.minecraft.network;

/**
 * Empty here, unlike Minecraft's PacketListener, which declares methods such as onDisconnect.
 */
public interface PacketListener {
}
