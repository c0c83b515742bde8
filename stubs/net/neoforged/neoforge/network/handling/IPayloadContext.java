// Stand-in for NeoForge's IPayloadContext: what a payload handler knows of the payload's arrival.
package net.neoforged.neoforge.network.handling;

import net.minecraft.world.entity.player.Player;

/**
 * Gives only the player; NeoForge's context also queues work and sends replies.
 */
public interface IPayloadContext {
    /** The sending player on the server; the local player on the client. */
    Player player();
}
