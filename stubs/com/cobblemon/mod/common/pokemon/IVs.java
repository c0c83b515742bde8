// Stand-in for Cobblemon's IVs: a Pokémon's individual values, 0 to 31 per stat.
package com.cobblemon.mod.common.pokemon;

import java.util.EnumMap;
import java.util.Iterator;
import java.util.Map;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;

public class IVs implements Iterable<Map.Entry<Stats, Integer>> {
    public static final int MAX_VALUE = 31;
    private final Map<Stats, Integer> values = new EnumMap<>(Stats.class);

    public IVs() {
        for (Stats stat : Stats.values()) values.put(stat, 0);
    }

    public int get(Stats stat) { return values.get(stat); }
    public void set(Stats stat, int value) { values.put(stat, Math.clamp(value, 0, MAX_VALUE)); }

    @Override
    public Iterator<Map.Entry<Stats, Integer>> iterator() { return values.entrySet().iterator(); }
}
