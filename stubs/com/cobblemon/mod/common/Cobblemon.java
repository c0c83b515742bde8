// Stand-in for Cobblemon's Cobblemon object: the mod's config, its Pokémon storage and its battles.
package com.cobblemon.mod.common;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();
    /**
     * Holds fixed defaults in this stub, unlike Cobblemon, which loads its config from a file.
     */
    private final CobblemonConfig config = new CobblemonConfig();
    private final com.cobblemon.mod.common.api.storage.PokemonStoreManager storage = new com.cobblemon.mod.common.api.storage.PokemonStoreManager();

    private Cobblemon() {}

    public CobblemonConfig getConfig() { return config; }
    public com.cobblemon.mod.common.api.storage.PokemonStoreManager getStorage() { return storage; }
    public com.cobblemon.mod.common.battles.BattleRegistry getBattleRegistry() { return com.cobblemon.mod.common.battles.BattleRegistry.INSTANCE; }
}
