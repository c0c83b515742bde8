package teltero.cobblesafari.onboarding;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.Locale;
import java.util.Set;

import teltero.cobblesafari.config.MiscConfig;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Gates species by the onboarding toggles.
 *
 * <p>Only <b>unimplemented</b> species are filtered, according to their category;
 * every implemented or unresolvable species is allowed.
 */
public final class SpeciesAvailability {

	/** Gating group of a species, derived from its Cobblemon labels. */
	public enum Category {
		LEGENDARY_OR_MYTHICAL, ULTRA_BEAST, PARADOX, REGULAR
	}

	private SpeciesAvailability() {}

	/**
	 * @param speciesSpec Cobblemon species spec, may be {@code null}
	 * @return {@code false} if the species is unimplemented and its category is forbidden
	 */
	public static boolean isAllowed(@Nullable String speciesSpec) {
		Species species = speciesSpec == null ? null : resolveSpecies(speciesSpec);
		// A null spec or an unresolved species skips the toggle lookup entirely.
		if (species != null && !species.getImplemented()) {
			MiscConfig.OnboardingState flags = MiscConfig.getOnboardingState();
			return switch (category(species)) {
				case LEGENDARY_OR_MYTHICAL -> flags.legendariesAndMythicals;
				case ULTRA_BEAST -> flags.ultraBeasts;
				case PARADOX -> flags.paradox;
				case REGULAR -> flags.missingRegular;
			};
		}
		return true; // null/unresolved/implemented: allowed
	}

	public static Category category(Species species) {
		Set<String> labels = species.getLabels();
		// The order decides overlaps, so a species labelled both legendary and ultra_beast counts
		// as LEGENDARY_OR_MYTHICAL. A species with none of these labels is REGULAR.
		if (labels.contains("legendary") || labels.contains("mythical")) {
			return Category.LEGENDARY_OR_MYTHICAL;
		}
		if (labels.contains("ultra_beast")) {
			return Category.ULTRA_BEAST;
		}
		if (labels.contains("paradox")) {
			return Category.PARADOX;
		}
		return Category.REGULAR;
	}

	/**
	 * Parses a spec to its species, by identifier when it contains a namespace and by
	 * name otherwise, or {@code null} when nothing resolves or parsing fails.
	 */
	@Nullable
	public static Species resolveSpecies(String speciesSpec) {
		// Any failure while parsing or looking up yields null, which isAllowed treats as allowed.
		try {
			// Only the species part of the spec is used. Its other properties are ignored.
			String name = PokemonProperties.Companion.parse(speciesSpec).getSpecies();
			if (name == null || name.isBlank()) {
				return null;
			}
			// Lowercased with Locale.ROOT, so lookups do not depend on the server's default
			// locale.
			String id = name.toLowerCase(Locale.ROOT);
			// A colon marks a namespaced id such as "cobblemon:pikachu". tryParse returns null for
			// an invalid id instead of throwing.
			if (id.indexOf(':') >= 0) {
				ResourceLocation rl = ResourceLocation.tryParse(id);
				return rl == null ? null : PokemonSpecies.INSTANCE.getByIdentifier(rl);
			}
			return PokemonSpecies.INSTANCE.getByName(id);
		} catch (Exception ignored) {
			return null;
		}
	}
}
