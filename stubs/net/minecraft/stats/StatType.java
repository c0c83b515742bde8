// Stand-in for Minecraft's StatType: a family of statistics keyed by a registry's entries (items used, custom stats...).
package net.minecraft.stats;

import java.util.IdentityHashMap;
import java.util.Map;

public class StatType<T> {
    private final String name;
    private final Map<T, Stat<T>> stats = new IdentityHashMap<>();

    public StatType(String name) { this.name = name; }

    public Stat<T> get(T value) { return stats.computeIfAbsent(value, v -> new Stat<>(this, v)); }

    /**
     * The stub ignores the formatter, while the game's stat keeps it.
     */
    public Stat<T> get(T value, StatFormatter formatter) { return get(value); }

    @Override public String toString() { return name; }
}
