/*
 * Scans the server's resources for objective JSON files and parses each one into a definition
 * keyed by its dimension. It then hands the whole set to DimensionalObjectivesRegistry in a single
 * replaceAll call. Each task entry is validated on its own, so a bad entry drops only itself. An
 * exception anywhere else in a file drops that whole file. The registry is replaced, never merged,
 * so load must run again for changed files to take effect.
 */
package teltero.cobblesafari.objectives;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Reader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.power.PowerVariantRegistry;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

/**
 * Reads the objective definitions from {@code data/<ns>/dimensional_objectives/*.json}, on server start
 * and after each reload:
 * <pre>
 * {"dimension": "ns:dim", "instanced": false,
 *  "tasks": [{"type": "task_catch_type", "weight": 3, "min": 2, "max": 4, "species": ["random"],
 *             "types": ["water"], "typesFromInstance": false, "reward": "ns:loot_table"}],
 *  "rewards": ["ns:loot_table"]}
 * </pre>
 * Weight defaults to 1, min to 1 and max to min. A species task with no species takes {@code "random"}.
 * An entry with an unknown type, a weight below 1, a range below 1 or upside down, an unknown type name,
 * or a type task with neither types nor {@code typesFromInstance} is skipped with a warning; a file that
 * cannot be read is skipped whole. When two files name one dimension, the last one read wins.
 */
public final class DimensionalObjectivesDataLoader {
    private static final String ROOT = "dimensional_objectives";

    private DimensionalObjectivesDataLoader() {
    }

    /** The index of an elemental type name ({@code "water"}), or -1 for an unknown one. */
    public static int typeIndexFromName(String name) {
        // Delegates to PowerVariantRegistry, so the name is trimmed and matched in any case.
        return PowerVariantRegistry.typeIndex(name);
    }

    public static void load(MinecraftServer server) {
        // Insertion-ordered, and put replaces by dimension, so when two files name one dimension
        // the later file in listing order wins.
        Map<ResourceLocation, DimensionalObjectivesDefinition> loaded = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, Resource> file : server.getResourceManager()
                .listResources(ROOT, id -> id.getPath().endsWith(".json")).entrySet()) {
            // Any exception skips the whole file with its message logged: an unreadable stream,
            // malformed JSON, a non-object root, a missing dimension or an invalid resource
            // location.
            try (Reader reader = file.getValue().openAsReader()) {
                DimensionalObjectivesDefinition def = parse(JsonParser.parseReader(reader).getAsJsonObject(), file.getKey());
                loaded.put(def.dimension(), def);
            } catch (Exception e) {
                CobbleSafari.LOGGER.warn("[Objectives] skipped {}: {}", file.getKey(), e.getMessage());
            }
        }
        // Runs only after every file has been tried; when no file loads, the empty map clears all
        // objectives.
        DimensionalObjectivesRegistry.replaceAll(loaded);
        CobbleSafari.LOGGER.info("[Objectives] loaded objectives for {} dimension(s)", loaded.size());
    }

    static DimensionalObjectivesDefinition parse(JsonObject json, ResourceLocation file) {
        // A missing dimension key makes json.get return null, and the resulting exception skips
        // the file.
        ResourceLocation dimension = ResourceLocation.parse(json.get("dimension").getAsString());
        List<DimensionalObjectivesDefinition.TaskPoolEntry> tasks = new ArrayList<>();
        for (JsonElement element : array(json, "tasks")) {
            JsonObject entry = element.getAsJsonObject();
            // Holds the last failure found: the checks below can overwrite an unknown type name,
            // so only one reason is logged per entry.
            String problem = null;
            TaskType type = TaskType.byId(entry.has("type") ? entry.get("type").getAsString() : null);
            int weight = entry.has("weight") ? entry.get("weight").getAsInt() : 1;
            int min = entry.has("min") ? entry.get("min").getAsInt() : 1;
            // max defaults to the already resolved min, so {"min": 3} alone gives a fixed target
            // of 3, and an entry with neither key gives 1 to 1.
            int max = entry.has("max") ? entry.get("max").getAsInt() : min;
            List<String> species = new ArrayList<>();
            array(entry, "species").forEach(s -> species.add(s.getAsString()));
            List<Integer> types = new ArrayList<>();
            for (JsonElement t : array(entry, "types")) {
                int index = typeIndexFromName(t.getAsString());
                if (index < 0) {
                    problem = "unknown type " + t.getAsString();
                }
                // An unknown name still adds -1 to the list, but problem is then set, so such an
                // entry never reaches the pool.
                types.add(index);
            }
            boolean typesFromInstance = entry.has("typesFromInstance") && entry.get("typesFromInstance").getAsBoolean();
            // The checks run in order and only the first that matches replaces problem: unknown
            // task type, then bad weight or range, then a type task with nothing to target.
            if (type == null) {
                problem = "unknown task type " + entry.get("type");
            } else if (weight < 1 || min < 1 || max < min) {
                problem = "weight and range must be at least 1, with max not below min";
            } else if (type.usesType() && types.isEmpty() && !typesFromInstance) {
                problem = "a type task needs types or typesFromInstance";
            }
            if (problem != null) {
                CobbleSafari.LOGGER.warn("[Objectives] {}: task entry skipped ({})", file, problem);
                continue;
            }
            // The random default is added only after validation, so an empty species list never
            // fails an entry; it becomes ["random"].
            if (type.usesSpecies() && species.isEmpty()) {
                species.add("random");
            }
            // An invalid reward id throws here, which skips the whole file, not just this entry.
            ResourceLocation reward = entry.has("reward") ? ResourceLocation.parse(entry.get("reward").getAsString()) : null;
            tasks.add(new DimensionalObjectivesDefinition.TaskPoolEntry(type, weight, min, max, species, types,
                    typesFromInstance, reward));
        }
        List<ResourceLocation> rewards = new ArrayList<>();
        array(json, "rewards").forEach(r -> rewards.add(ResourceLocation.parse(r.getAsString())));
        // Defaults to false when the key is absent.
        boolean instanced = json.has("instanced") && json.get("instanced").getAsBoolean();
        return new DimensionalObjectivesDefinition(dimension, instanced, tasks, rewards);
    }

    private static JsonArray array(JsonObject json, String key) {
        // A missing key reads as an empty array, meaning none; a key whose value is not an array
        // throws and skips the file.
        return json.has(key) ? json.getAsJsonArray(key) : new JsonArray();
    }
}
