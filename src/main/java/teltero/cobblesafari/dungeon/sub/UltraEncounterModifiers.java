/*
 * Applies the player's one-time boosts to a freshly spawned Pokémon: a hidden-ability attempt, a
 * level change, a guaranteed shiny and a spawn guarantee from objectives, in that order.
 */
package teltero.cobblesafari.dungeon.sub;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import teltero.cobblesafari.influence.HiddenAbilityBoostInfluence;
import teltero.cobblesafari.influence.WildLevelModifierInfluence;
import teltero.cobblesafari.objectives.ObjectivesManager;
import teltero.cobblesafari.power.GuaranteedShinyManager;

import net.minecraft.server.level.ServerPlayer;

/** Applies one-shot encounter modifiers to a spawned Pokémon entity. */
public final class UltraEncounterModifiers {
    private UltraEncounterModifiers() {}

    public record Applied(boolean hiddenAbilityAttempted, int levelDelta,
                          boolean guaranteedShinyUsed) {}

    /**
     * The result of the spawn-guarantee call is not kept, so Applied holds only the first three
     * outcomes.
     */
    public static Applied apply(ServerPlayer player, PokemonEntity entity) {
        boolean hiddenAbility =
                HiddenAbilityBoostInfluence.tryBoost(player, entity);
        int levelDelta = WildLevelModifierInfluence.applyLevelDelta(player, entity);
        boolean guaranteedShiny =
                GuaranteedShinyManager.tryConsume(player, entity);
        ObjectivesManager.tryConsumeSpawnGuarantee(player, entity);
        return new Applied(hiddenAbility, levelDelta, guaranteedShiny);
    }
}
