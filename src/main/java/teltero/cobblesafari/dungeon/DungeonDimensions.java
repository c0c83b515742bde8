/*
 * Static registry, filled once in the class initialiser with four dungeons, all using the short
 * DungeonConfig defaults: three main ones and one sub-dungeon. Lookup by id goes straight through
 * the map. Lookup by dimension scans every config and compares its dimension id string, and the
 * first match in registration order is returned.
 */
package teltero.cobblesafari.dungeon;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The registry of the mod's dungeons, keyed by dungeon id.
 */
public final class DungeonDimensions {
    /** The Hyperspace dimension, whose instances get a wild zone and a sky map. */
    public static final ResourceKey<Level> DUNGEON_PARIS = ResourceKey.create(Registries.DIMENSION,
            ResourceLocation.fromNamespaceAndPath("cobblesafari", "dungeon_paris"));

    /**
     * A LinkedHashMap, so getAll and the dimension scan follow registration order. register
     * overwrites an entry whose id is already present.
     */
    private static final Map<String, DungeonConfig> BY_ID = new LinkedHashMap<>();

    static {
        // The main dungeons, which the timed portals lead into: the Hyperspace, Ultra Megalopolis and the Distortion World.
        register(new DungeonConfig("dungeon_paris", DUNGEON_PARIS.location().toString(), false));
        // These entries spell out their dimension ids, while the entry above derives its own from
        // DUNGEON_PARIS so it matches that key.
        register(new DungeonConfig("dungeon_megalopolis", "cobblesafari:dungeon_megalopolis", false));
        register(new DungeonConfig("dungeon_distortion", "cobblesafari:dungeon_distortion", false));
        // The shared sub-dimension that warp-ride destinations without a dimension of their own use.
        register(new DungeonConfig("dungeon_ultraspace", "cobblesafari:dungeon_ultraspace", true));
    }

    private DungeonDimensions() {}

    private static void register(DungeonConfig config) {
        BY_ID.put(config.getId(), config);
    }

    @Nullable
    public static DungeonConfig getDungeonById(String id) {
        return BY_ID.get(id);
    }

    /** Every dungeon, in registration order. */
    public static Collection<DungeonConfig> getAll() {
        // A read-only view of the map's values, not a copy.
        return Collections.unmodifiableCollection(BY_ID.values());
    }

    @Nullable
    public static DungeonConfig getDungeonByDimension(ResourceKey<Level> dimension) {
        // Converts the key to its string form, such as cobblesafari:dungeon_paris, and scans as
        // getDungeonByDimensionId does.
        return getDungeonByDimensionId(dimension.location().toString());
    }

    /** Whether the dimension of that id (such as "cobblesafari:dungeon_ultraspace") is a dungeon's. */
    public static boolean isDungeonDimension(String dimensionId) {
        return getDungeonByDimensionId(dimensionId) != null;
    }

    @Nullable
    public static DungeonConfig getDungeonByDimensionId(String dimensionId) {
        // A linear scan over all registered configs.
        for (DungeonConfig config : BY_ID.values()) {
            if (config.getDimensionId().equals(dimensionId)) {
                return config;
            }
        }
        // Null for any dimension no dungeon uses, such as the overworld.
        return null;
    }
}
