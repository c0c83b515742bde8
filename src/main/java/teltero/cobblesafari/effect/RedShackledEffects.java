/*
 * Tracks shackled players by UUID in a shared static set that callers query and toggle.
 */
package teltero.cobblesafari.effect;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/** Which players are held by red shackles; a shackled player cannot leave through the dungeon devices. */
public final class RedShackledEffects {
    /**
     * A concurrent set, so it may be read and changed from more than one thread; it is only held
     * in memory.
     */
    private static final Set<UUID> SHACKLED = ConcurrentHashMap.newKeySet();

    private RedShackledEffects() {
    }

    public static boolean isShackled(ServerPlayer player) {
        return SHACKLED.contains(player.getUUID());
    }

    /**
     * Adding twice or removing an absent player has no further effect.
     */
    public static void setShackled(ServerPlayer player, boolean shackled) {
        if (shackled) {
            SHACKLED.add(player.getUUID());
        } else {
            SHACKLED.remove(player.getUUID());
        }
    }
}
