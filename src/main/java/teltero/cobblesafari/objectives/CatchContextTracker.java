package teltero.cobblesafari.objectives;

import com.cobblemon.mod.common.api.Priority;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokeball.ThrownPokeballHitEvent;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;

import org.jetbrains.annotations.Nullable;

/**
 * Buffers, for each Pokémon recently hit by a thrown Pokéball, whether that
 * Pokémon was in battle at the time. Fed by {@code ThrownPokeballHitEvent} and
 * consumed later for the same Pokémon.
 */
final class CatchContextTracker {

	/** Hits older than this (game ticks) are discarded whenever a new hit is recorded. */
	private static final long MAX_AGE_TICKS = 1_200L;

	private record Hit(boolean inBattle, long gameTime) {}

	private static final Map<UUID, Hit> HITS = new ConcurrentHashMap<>();

	private CatchContextTracker() {}

	static void register() {
		CobblemonEvents.THROWN_POKEBALL_HIT.subscribe(Priority.NORMAL, (ThrownPokeballHitEvent event) -> {
			PokemonEntity entity = event.getPokemon();
			long now = entity.level().getGameTime();
			// Stale entries are pruned only when a new hit arrives. 1,200 ticks is 60 seconds at
			// 20 ticks per second. Entries stamped later than now, as after the game time moved
			// backwards, are also dropped.
			HITS.values().removeIf(h -> now - h.gameTime() > MAX_AGE_TICKS || h.gameTime() > now);
			// Keyed by the Pokémon's UUID, so a later hit on the same Pokémon replaces the earlier
			// entry.
			HITS.put(entity.getPokemon().getUuid(), new Hit(entity.isBattling(), now));
			return Unit.INSTANCE;
		});
	}

	/** The battle state captured for {@code pokemonUuid} at the most recent recorded ball hit, or
	 *  {@code null} when none is stored. Consumes the entry. */
	@Nullable
	static Boolean consume(UUID pokemonUuid) {
		// Removing rather than reading means each hit is returned at most once.
		Hit hit = HITS.remove(pokemonUuid);
		return hit == null ? null : hit.inBattle();
	}
}
