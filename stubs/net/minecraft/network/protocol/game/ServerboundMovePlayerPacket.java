// Stand-in for Minecraft's ServerboundMovePlayerPacket: where a player's game moved it, and whether it stands on the ground there.
package net.minecraft.network.protocol.game;

/**
 * A single record with position only, where Minecraft splits this into position, rotation, both,
 * and status-only kinds.
 */
public record ServerboundMovePlayerPacket(double x, double y, double z, boolean onGround) {
}
