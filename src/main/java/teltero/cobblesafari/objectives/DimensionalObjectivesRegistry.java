/*
 * Keeps the loaded objective definitions in a static map keyed by dimension id; the loader
 * replaces its contents and other code only reads them.
 */
package teltero.cobblesafari.objectives;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/** The loaded objective definitions, by dimension; a dimension without one has no objectives. */
public final class DimensionalObjectivesRegistry {
    /**
     * A ConcurrentHashMap, so reads on any thread can run while a reload replaces the entries.
     */
    private static final Map<ResourceLocation, DimensionalObjectivesDefinition> BY_DIMENSION = new ConcurrentHashMap<>();

    private DimensionalObjectivesRegistry() {
    }

    @Nullable
    public static DimensionalObjectivesDefinition get(ResourceLocation dimension) {
        return BY_DIMENSION.get(dimension);
    }

    /**
     * Package-private, so only code in this package, such as the loader, can replace the
     * definitions.
     */
    static void replaceAll(Map<ResourceLocation, DimensionalObjectivesDefinition> definitions) {
        BY_DIMENSION.clear();
        BY_DIMENSION.putAll(definitions);
    }

    public static int size() {
        return BY_DIMENSION.size();
    }
}
