// Stand-in for Cobblemon's config: the values the mod reads (monitor Rotom rates, "one in N").
package com.cobblemon.mod.common;

public class CobblemonConfig {
    private int monitorAlphaRate = 64;
    private int monitorShinyRate = 8192;
    private int maxPokemonLevel = 100;

    public int getMonitorAlphaRate() { return monitorAlphaRate; }
    public void setMonitorAlphaRate(int rate) { this.monitorAlphaRate = rate; }
    public int getMonitorShinyRate() { return monitorShinyRate; }
    public void setMonitorShinyRate(int rate) { this.monitorShinyRate = rate; }
    public int getMaxPokemonLevel() { return maxPokemonLevel; }
}
