/*
 * Stores, for each player UUID, a signed level change and the game time at which it ends.
 * applyLevelDelta() takes a freshly spawned Pokémon and shifts its level while the modifier runs,
 * and drops the entry once it has expired.
 */
package teltero.cobblesafari.influence;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;

/**
 * A player-bound wild-level modifier: while it lasts, Pokémon spawned for that player are that many
 * levels higher (humongo) or lower (teensy), within 1 and Cobblemon's maximum level.
 */
public final class WildLevelModifierInfluence {
    private record Modifier(int delta, long until) {
    }

    private static final Map<UUID, Modifier> MODIFIERS = new ConcurrentHashMap<>();

    private WildLevelModifierInfluence() {
    }

    public static void grant(ServerPlayer player, int levelDelta, int durationTicks) {
        // Replaces any running modifier, so deltas never stack; a grant of 0 ticks has already
        // expired.
        MODIFIERS.put(player.getUUID(), new Modifier(levelDelta, player.serverLevel().getGameTime() + durationTicks));
    }

    /** Moves the Pokémon's level by the player's running modifier; returns the change made, 0 for none. */
    public static int applyLevelDelta(ServerPlayer player, PokemonEntity entity) {
        Modifier modifier = MODIFIERS.get(player.getUUID());
        if (modifier == null || player.serverLevel().getGameTime() >= modifier.until()) {
            MODIFIERS.remove(player.getUUID());
            return 0;
        }
        Pokemon pokemon = entity.getPokemon();
        int before = pokemon.getLevel();
        pokemon.setLevel(Mth.clamp(before + modifier.delta(), 1, Cobblemon.INSTANCE.getConfig().getMaxPokemonLevel()));
        // Reports the change actually made after clamping. For example, level 98 with +5 and a
        // maximum of 100 becomes 100 and returns 2, and level 3 with -5 becomes 1 and returns -2.
        return pokemon.getLevel() - before;
    }
}
