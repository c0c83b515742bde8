/*
 * Reads every JSON resource under hyperspace_clusters from the server's resource manager and turns
 * each into clusters that it puts into HyperspaceClusterRegistry. Parsing goes file to cluster to
 * member to level range, and each step returns null to reject its own piece. A bad member drops
 * only itself, a cluster with no valid member is dropped, and a file with a bad header or a thrown
 * exception is counted as skipped. Each call clears the registry first, so a reload replaces the
 * old data instead of adding to it.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import kotlin.ranges.IntRange;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

/**
 * Parses {@code data/<namespace>/hyperspace_clusters/*.json} - one file per
 * (type, star) cell, each holding its clusters.
 *
 * <pre>{@code
 * { "star": 1, "type": "grass",
 *   "clusters": [
 *     { "id": "bayleef_nest", "weight": 1.0, "members": [
 *         { "pokemon": "bayleef", "rarity": 3, "level": "8-10",
 *           "alphaLevel": "12-14", "position": "inner" },
 *         ...
 *     ] } ] }
 * }</pre>
 *
 * Invalid entries are skipped file-by-file - one bad file must not break the data pack.
 */
public final class HyperspaceClusterDataLoader {

    private static final String PREFIX = "hyperspace_clusters";
    /**
     * Used for a member whose JSON has no position field; a given position is trimmed but keeps
     * its case.
     */
    private static final String DEFAULT_POSITION = "grounded";

    private HyperspaceClusterDataLoader() {
    }

    public static void load(MinecraftServer server) {
        HyperspaceClusterRegistry.clear();
        Map<ResourceLocation, Resource> resources = server.getResourceManager()
                .listResources(PREFIX, id -> id.getPath().endsWith(".json"));

        int clusters = 0;
        int skipped = 0;
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            String source = entry.getKey().toString();
            // A file's clusters are registered only after parseFile has finished with it.
            // Malformed JSON, or a field of the wrong JSON kind that makes a getAs call throw,
            // therefore lands in the catch and leaves nothing from that file in the registry.
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().open())) {
                JsonElement root = JsonParser.parseReader(reader);
                if (!root.isJsonObject()) {
                    skipped++;
                    continue;
                }
                List<HyperspaceCluster> parsed = parseFile(root.getAsJsonObject(), source);
                if (parsed == null) {
                    skipped++;
                    continue;
                }
                parsed.forEach(HyperspaceClusterRegistry::register);
                clusters += parsed.size();
            } catch (Exception e) {
                CobbleSafari.LOGGER.error("[Hyperspace] Failed to load {}", source, e);
                skipped++;
            }
        }

        // The loaded count is total files minus skipped ones. A file whose clusters were all
        // rejected still counts as loaded, because parseFile then returns an empty list, not null.
        CobbleSafari.LOGGER.info("[Hyperspace] Loaded {} cluster(s) from {} file(s), {} file(s) skipped",
                clusters, resources.size() - skipped, skipped);
    }

    private static List<HyperspaceCluster> parseFile(JsonObject json, String source) {
        if (!json.has("star") || !json.has("type") || !json.has("clusters")
                || !json.get("clusters").isJsonArray()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} needs star, type and a clusters array", source);
            return null;
        }

        int star = json.get("star").getAsInt();
        String type = json.get("type").getAsString().trim().toLowerCase(Locale.ROOT);
        // Only star ranks 1 to 5 are accepted. The type is trimmed and lowercased first, so "
        // Grass " is stored under "grass", and a blank type rejects the whole file.
        if (star < 1 || star > 5 || type.isEmpty()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} has an invalid star or type", source);
            return null;
        }

        List<HyperspaceCluster> out = new ArrayList<>();
        // Ids are checked only within this one file; the first cluster with an id is kept and any
        // later one in the same file is dropped.
        Set<String> ids = new HashSet<>();
        for (JsonElement el : json.getAsJsonArray("clusters")) {
            if (!el.isJsonObject()) continue;
            HyperspaceCluster cluster = parseCluster(el.getAsJsonObject(), star, type, source);
            if (cluster == null) continue;
            if (!ids.add(cluster.id())) {
                CobbleSafari.LOGGER.warn("[Hyperspace] {} duplicate cluster id '{}' - ignored",
                        source, cluster.id());
                continue;
            }
            out.add(cluster);
        }
        return out;
    }

    private static HyperspaceCluster parseCluster(JsonObject json, int star, String type,
                                                  String source) {
        if (!json.has("id") || !json.has("members") || !json.get("members").isJsonArray()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster without id or members - ignored", source);
            return null;
        }

        // The id is lowercased before the path check, so "Bayleef_Nest" becomes "bayleef_nest" and
        // passes.
        String id = json.get("id").getAsString().trim().toLowerCase(Locale.ROOT);
        double weight = json.has("weight") ? json.get("weight").getAsDouble() : 1.0d;
        // A missing weight counts as 1.0; a weight of zero or below rejects the cluster.
        if (id.isEmpty() || !ResourceLocation.isValidPath(id) || weight <= 0) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster '{}' has an invalid id or weight - ignored",
                    source, id);
            return null;
        }

        List<HyperspaceCluster.Member> members = new ArrayList<>();
        for (JsonElement el : json.getAsJsonArray("members")) {
            if (!el.isJsonObject()) continue;
            HyperspaceCluster.Member member = parseMember(el.getAsJsonObject(), id, source);
            if (member != null) members.add(member);
        }
        // Rejecting an empty cluster keeps members non-empty, which HyperspaceCluster.lead relies
        // on when it reads members.get(0).
        if (members.isEmpty()) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster '{}' has no valid member - ignored", source, id);
            return null;
        }
        return new HyperspaceCluster(id, star, type, weight, members);
    }

    private static HyperspaceCluster.Member parseMember(JsonObject json, String clusterId, String source) {
        if (!json.has("pokemon") || !json.has("rarity") || !json.has("level")
                || !json.has("alphaLevel")) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster '{}': member needs pokemon, rarity, level, alphaLevel",
                    source, clusterId);
            return null;
        }

        String pokemon = json.get("pokemon").getAsString().trim().toLowerCase(Locale.ROOT);
        int rarity = json.get("rarity").getAsInt();
        IntRange level = parseRange(json.get("level").getAsString());
        IntRange alphaLevel = parseRange(json.get("alphaLevel").getAsString());
        String position = json.has("position")
                ? json.get("position").getAsString().trim()
                : DEFAULT_POSITION;

        // Only the text before the first space is looked up, the same split that
        // Member.speciesName uses. For "bayleef xyz" the species is "bayleef", while the full
        // string stays in pokemon.
        String speciesName = pokemon.split(" ", 2)[0];
        if (PokemonSpecies.INSTANCE.getByName(speciesName) == null) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster '{}': unknown species '{}' - ignored",
                    source, clusterId, speciesName);
            return null;
        }
        // Rarity must be positive, which matches the rule stated on Member. A bad rarity or range
        // drops only this member.
        if (rarity <= 0 || level == null || alphaLevel == null) {
            CobbleSafari.LOGGER.warn("[Hyperspace] {} cluster '{}': '{}' has an invalid rarity or level range",
                    source, clusterId, pokemon);
            return null;
        }
        return new HyperspaceCluster.Member(pokemon, rarity, level, alphaLevel, position);
    }

    /** "8" or "8-10", inside 1..100. */
    private static IntRange parseRange(String raw) {
        try {
            // With "8-10", lo is 8 and hi is 10; with "8", both are 8. String.split drops trailing
            // empty parts, so "8-" also gives 8..8. "-5" fails to parse and returns null.
            // "8-10-12" and "12-8" are rejected by the check below. Because lo may not exceed hi,
            // the hi > 100 test also keeps lo at or below 100.
            String[] parts = raw.trim().split("-");
            int lo = Integer.parseInt(parts[0].trim());
            int hi = parts.length > 1 ? Integer.parseInt(parts[1].trim()) : lo;
            if (parts.length > 2 || lo < 1 || hi > 100 || lo > hi) return null;
            return new IntRange(lo, hi);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
