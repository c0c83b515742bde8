package teltero.cobblesafari.client.renderer;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Reads which Pokémon model a species string asks for: a species id, {@code cobblemon} when it names no namespace,
 * followed by the aspects to show, as in {@code "vulpix alolan"} or {@code "cobblemon:pikachu shiny"}.
 */
public final class CsBossModelRenderer {

    private static final String DEFAULT_NAMESPACE = "cobblemon";

    private CsBossModelRenderer() {}

    /** A species to draw and the aspects that pick its variation. */
    public record SpeciesInfo(ResourceLocation species, Set<String> aspects) {}

    /** The species and aspects the string names, or null when it is blank or its id is not valid; cached by string. */
    @Nullable
    public static SpeciesInfo resolve(String spec, Map<String, SpeciesInfo> cache) {
        SpeciesInfo cached = cache.get(spec);
        if (cached != null) return cached;
        String[] words = spec.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words[0].isEmpty()) return null;
        ResourceLocation species = ResourceLocation.tryParse(
                words[0].indexOf(':') >= 0 ? words[0] : DEFAULT_NAMESPACE + ":" + words[0]);
        if (species == null) return null;
        SpeciesInfo info = new SpeciesInfo(species,
                Set.copyOf(new LinkedHashSet<>(Arrays.asList(words).subList(1, words.length))));
        cache.put(spec, info);
        return info;
    }
}
