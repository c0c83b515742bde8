// Stand-in for Minecraft's ItemCooldowns: the items a player must wait to use again.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

public class ItemCooldowns {
    private final Map<Item, Integer> cooldowns = new HashMap<>();
    private int tickCount;

    public boolean isOnCooldown(Item item) { return cooldowns.getOrDefault(item, Integer.MIN_VALUE) > tickCount; }

    public void addCooldown(Item item, int ticks) { cooldowns.put(item, tickCount + ticks); }

    public void tick() { tickCount++; }
}
