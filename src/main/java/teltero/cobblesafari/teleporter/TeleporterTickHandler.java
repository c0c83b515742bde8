/*
 * Stores, per player UUID, the game tick at which that player's teleport cooldown ends.
 * setTeleportCooldown starts the cooldown from the current game time of the player's level, and
 * isOnTeleportCooldown compares that level's game time against the stored tick.
 */
package teltero.cobblesafari.teleporter;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * The teleport cooldown: a player who was just moved between places by a teleport is not taken by
 * another one for a short while.
 */
public final class TeleporterTickHandler {
    /** Three seconds. */
    private static final int COOLDOWN_TICKS = 60;

    /** Game time each player's cooldown runs until. */
    private static final Map<UUID, Long> COOLDOWN_UNTIL = new ConcurrentHashMap<>();

    private TeleporterTickHandler() {
    }

    public static void setTeleportCooldown(ServerPlayer player) {
        // A cooldown set at game time 1000 holds while the game time is below 1060.
        COOLDOWN_UNTIL.put(player.getUUID(), player.serverLevel().getGameTime() + COOLDOWN_TICKS);
    }

    public static boolean isOnTeleportCooldown(ServerPlayer player) {
        Long until = COOLDOWN_UNTIL.get(player.getUUID());
        return until != null && player.serverLevel().getGameTime() < until;
    }
}
