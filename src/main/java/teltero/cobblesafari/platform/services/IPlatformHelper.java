/*
 * Declares the loader-specific operations that shared code calls through Services.PLATFORM, so
 * that code never touches a loader API directly.
 */
package teltero.cobblesafari.platform.services;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * What the common code asks of the mod loader.
 */
public interface IPlatformHelper {

    /**
     * Sends the payload to that one player's connection.
     */
    void sendPayloadToPlayer(ServerPlayer player, CustomPacketPayload payload);

    /**
     * Sends the payload from this side to the server.
     */
    void sendPayloadToServer(CustomPacketPayload payload);

    boolean isModLoaded(String modId);

    /** Whether the item worn on the chest lets the player glide. */
    boolean canWornElytraFly(Player player);

    /** 0 when the stack holds no fluid container, 1 for an empty one, 2 for a filled one. */
    int fluidContainerState(ItemStack stack);
}
