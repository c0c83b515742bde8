/*
 * Spawning influence tied to one player: each time a spawn it affects produces a Pokémon entity,
 * that entity and the stored player are passed to ObjectivesManager.tryConsumeSpawnGuarantee.
 */
package teltero.cobblesafari.influence;

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import teltero.cobblesafari.objectives.ObjectivesManager;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

import org.jetbrains.annotations.NotNull;

public class ObjectivesShinyInfluence implements SpawningInfluence {
    private final ServerPlayer player;

    public ObjectivesShinyInfluence(ServerPlayer player) {
        this.player = player;
    }

    @Override
    public void affectSpawn(@NotNull SpawnAction<?> action, @NotNull Entity entity) {
        // Spawned entities that are not Pokémon are skipped; the pattern binding supplies the
        // typed reference the manager needs.
        if (entity instanceof PokemonEntity pokemonEntity) {
            ObjectivesManager.tryConsumeSpawnGuarantee(player, pokemonEntity);
        }
    }
}
