package teltero.cobblesafari.compat;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import teltero.cobblesafari.CobbleSafari;

/**
 * Tries to make a spawned Pokémon an alpha, through the {@code alpha} property of Pokémon specs; where
 * no installed mod gives that property, the attempt changes nothing.
 */
public final class CobblemonFishingInterop {
    private CobblemonFishingInterop() {
    }

    /** True when the Pokémon is an alpha afterwards. */
    public static boolean alterAlphaAttempt(PokemonEntity entity) {
        try {
            PokemonProperties alpha = PokemonProperties.Companion.parse("alpha=true");
            alpha.apply(entity.getPokemon());
        } catch (RuntimeException e) {
            CobbleSafari.LOGGER.debug("[Objectives] alpha property unavailable", e);
        }
        return entity.getPokemon().isAlpha();
    }
}
