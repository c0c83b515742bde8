// Stand-in for Minecraft's ServerStatsCounter: a player's statistics as the server counts them.
package net.minecraft.stats;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.player.Player;

public class ServerStatsCounter {
    private final Map<Stat<?>, Integer> values = new HashMap<>();

    public int getValue(Stat<?> stat) { return values.getOrDefault(stat, 0); }

    /**
     * The player is ignored; the game's counter also marks the stat for sending.
     */
    public void setValue(Player player, Stat<?> stat, int value) { values.put(stat, value); }

    public void increment(Player player, Stat<?> stat, int amount) {
        setValue(player, stat, (int) Math.min((long) getValue(stat) + amount, Integer.MAX_VALUE));
    }
}
