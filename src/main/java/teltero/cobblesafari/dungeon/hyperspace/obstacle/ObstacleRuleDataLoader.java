package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

import org.jetbrains.annotations.Nullable;

/**
 * Data-driven rules for the Hyperspace obstacles: one json per kind under {@code data/<ns>/obstacle_rules/*.json}.
 *
 * <pre>{@code
 * {
 *   "obstacle": "cobblesafari:obstacle_boulder",
 *   "types":    ["rock", "steel"],
 *   "moves":    ["REVELATIONDAGGER"],
 *   "anyMove":  false,
 *   "message":  "cobblesafari.obstacle.no_move.boulder",
 *   "lootTable": "cobblesafari:blocks/boulder"
 * }
 * }</pre>
 *
 * <p>{@code types} and {@code moves} entries are trimmed and lowercased.
 *
 * <p>A file that names no known obstacle block is ignored with a warning; a kind left without a
 * rule is logged and cannot be cleared.
 */
public final class ObstacleRuleDataLoader {

    private static final String PREFIX = "obstacle_rules";
    private static final Map<ObstacleKind, ObstacleRule> RULES = new EnumMap<>(ObstacleKind.class);

    private ObstacleRuleDataLoader() {}

    /** The kind's rule, or {@code null} if its rule file is missing/invalid — blocks then cannot be cleared. */
    public static @Nullable ObstacleRule get(ObstacleKind kind) {
        return RULES.get(kind);
    }

    public static void load(MinecraftServer server) {
        // Cleared first so a reload drops rules whose files are gone; the move effect cache resets
        // in the same pass.
        RULES.clear();
        MoveFieldEffect.clearCache();

        Map<ResourceLocation, Resource> resources = server.getResourceManager()
                .listResources(PREFIX, id -> id.getPath().endsWith(".json"));

        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            String source = entry.getKey().toString();
            // A file that throws is logged and skipped; the others still load.
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().open())) {
                JsonElement root = JsonParser.parseReader(reader);
                // A root that is not a JSON object is skipped without a log line.
                ObstacleRule rule = root.isJsonObject() ? parse(root.getAsJsonObject(), source) : null;
                if (rule == null) continue;
                // If two files name the same kind, the one processed last replaces the other.
                RULES.put(rule.kind(), rule);
            } catch (Exception e) {
                CobbleSafari.LOGGER.error("[Obstacles] Failed to load {}", source, e);
            }
        }
        // A kind with no rule cannot be cleared; say so rather than fail silently.
        for (ObstacleKind kind : ObstacleKind.values()) {
            if (!RULES.containsKey(kind)) {
                CobbleSafari.LOGGER.warn("[Obstacles] no rule for '{}': it cannot be cleared",
                        kind.blockName());
            }
        }
        CobbleSafari.LOGGER.info("[Obstacles] Loaded {} obstacle rule(s)", RULES.size());
    }

    /** Returns {@code null} (after logging) when the file does not describe a usable rule. */
    private static @Nullable ObstacleRule parse(JsonObject json, String source) {
        // An unparseable id leaves obstacle null, which ends in the ignored-file warning.
        ResourceLocation obstacle = json.has("obstacle")
                ? ResourceLocation.tryParse(json.get("obstacle").getAsString().trim()) : null;
        @Nullable ObstacleKind kind = null;
        for (ObstacleKind k : ObstacleKind.values()) {
            // Only the cobblesafari namespace matches; cobblesafari:obstacle_boulder gives
            // BOULDER.
            if (obstacle != null && "cobblesafari".equals(obstacle.getNamespace())
                    && k.blockName().equals(obstacle.getPath())) {
                kind = k;
            }
        }
        if (kind == null) {
            CobbleSafari.LOGGER.warn("[Obstacles] {} names no known obstacle block - ignored", source);
            return null;
        }

        // The default key is built from the kind id, for example
        // cobblesafari.obstacle.no_move.boulder.
        String message = json.has("message")
                ? json.get("message").getAsString().trim()
                : "cobblesafari.obstacle.no_move." + kind.id();

        Set<String> types = readIds(json, "types");
        Set<String> moves = readIds(json, "moves");

        // An unparseable id becomes null, which dropLoot treats as no loot.
        ResourceLocation lootTable = json.has("lootTable")
                ? ResourceLocation.tryParse(json.get("lootTable").getAsString().trim()) : null;

        // A missing anyMove means false.
        boolean anyMove = json.has("anyMove") && json.get("anyMove").getAsBoolean();

        return new ObstacleRule(kind, types, moves, anyMove, message, lootTable);
    }

    private static Set<String> readIds(JsonObject json, String key) {
        Set<String> out = new HashSet<>();
        // A missing or non-array key gives an empty set; non-primitive entries are dropped.
        if (json.has(key) && json.get(key).isJsonArray()) {
            JsonArray arr = json.getAsJsonArray(key);
            for (JsonElement el : arr) {
                if (el.isJsonPrimitive()) out.add(el.getAsString().trim().toLowerCase(Locale.ROOT));
            }
        }
        return out;
    }
}
