// Stand-in for Minecraft's ServerboundPlayerCommandPacket: an action a player's game reports for its player (opening the
// elytra as it jumps in the air).
package net.minecraft.network.protocol.game;

public record ServerboundPlayerCommandPacket(int id, Action action) {
    public enum Action {
        /**
         * This stub holds only this constant, where Minecraft's Action has several more.
         */
        START_FALL_FLYING
    }
}
