// Stand-in for Cobblemon's Cobblemon object: the mod's config.
package com.cobblemon.mod.common;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    private final CobblemonConfig config = new CobblemonConfig();

    private Cobblemon() {}

    public CobblemonConfig getConfig() { return config; }
}
