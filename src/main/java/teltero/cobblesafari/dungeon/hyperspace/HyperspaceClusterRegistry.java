package teltero.cobblesafari.dungeon.hyperspace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The loaded clusters, grouped by (star, type). Cleared and refilled by the data loader.
 */
public final class HyperspaceClusterRegistry {

    /**
     * TreeMap at both levels keeps stars and types in sorted order, which typesAt relies on.
     */
    private static final Map<Integer, Map<String, List<HyperspaceCluster>>> CLUSTERS = new TreeMap<>();

    private HyperspaceClusterRegistry() {
    }

    /**
     * Package-private, so only code in this package can clear or fill the registry.
     */
    static void clear() {
        CLUSTERS.clear();
    }

    static void register(HyperspaceCluster cluster) {
        CLUSTERS.computeIfAbsent(cluster.star(), k -> new TreeMap<>())
                .computeIfAbsent(cluster.type(), k -> new ArrayList<>())
                .add(cluster);
    }

    /** The types that own at least one cluster on a rank, in sorted order. */
    public static List<String> typesAt(int star) {
        Map<String, List<HyperspaceCluster>> byType = CLUSTERS.get(star);
        // An unknown star gives an empty list, never null. The copy keeps callers from changing
        // the registry.
        return byType == null ? List.of() : List.copyOf(byType.keySet());
    }

    public static List<HyperspaceCluster> clusters(int star, String type) {
        Map<String, List<HyperspaceCluster>> byType = CLUSTERS.get(star);
        List<HyperspaceCluster> list = byType == null ? null : byType.get(type);
        // An unknown star or type gives an empty list. Clusters keep the order in which they were
        // registered.
        return list == null ? List.of() : List.copyOf(list);
    }

    public static boolean isEmpty() {
        return CLUSTERS.isEmpty();
    }
}
