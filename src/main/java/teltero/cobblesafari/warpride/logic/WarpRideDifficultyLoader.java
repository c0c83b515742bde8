/*
 * Reads the ultra warp ride difficulty table from the server's resources, validates it, and
 * publishes the first file that passes as the static active table that get() returns. load walks
 * every matching resource and hands each one to parse. parse checks noBonusDistance, then each
 * band in order, then the band list as a whole, and returns null at the first broken rule so that
 * load moves on to the next file. Exceptions thrown while reading or parsing are logged and
 * handled the same way. The optional rewards block is read last with per-row fallbacks, so it
 * never causes a rejection. Until load runs, active holds the built-in table.
 */
package teltero.cobblesafari.warpride.logic;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Turns {@code ultra_warp_ride/difficulty.json} into a {@link WarpRideDifficulty}.
 * A resource pack can override the values; a malformed or nonsensical file
 * falls back to {@link WarpRideDifficulty#defaults()} rather than leaving the
 * table empty.
 */
public final class WarpRideDifficultyLoader {

    /**
     * The path filter below only checks the ending, so any file under this directory whose path
     * ends in FILE_NAME is a candidate, including ones in subfolders.
     */
    private static final String DATA_DIR = "ultra_warp_ride";
    private static final String FILE_NAME = "difficulty.json";
    /**
     * Tolerance for the weight sums: a row summing to 0.99995 is accepted, and one summing to
     * 0.9998 is rejected.
     */
    private static final double SUM_EPSILON = 1.0e-4;

    private WarpRideDifficultyLoader() {}

    /**
     * Every exit of load assigns this field, so a reload never keeps an earlier table once the
     * files vanish or are all rejected.
     */
    private static WarpRideDifficulty active = WarpRideDifficulty.defaults();

    public static WarpRideDifficulty get() {
        return active;
    }

    public static void load(MinecraftServer server) {
        ResourceManager manager = server.getResourceManager();
        // The map may hold several matches across packs; its iteration order decides which one is
        // tried first, and the first that parses wins.
        Map<ResourceLocation, Resource> resources = manager.listResources(
                DATA_DIR, id -> id.getPath().endsWith(FILE_NAME));
        if (resources.isEmpty()) {
            active = WarpRideDifficulty.defaults();
            CobbleSafari.LOGGER.info("[WarpRide] No difficulty.json found; using the built-in table ({} bands)", active.bands().size());
            return;
        }
        for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
            ResourceLocation fileId = entry.getKey();
            // try-with-resources closes the stream whether parse returns a table, returns null, or
            // throws.
            try (InputStreamReader reader = new InputStreamReader(entry.getValue().open())) {
                // Malformed JSON makes parseReader throw; the catch logs it and the loop tries the
                // next candidate instead of aborting.
                WarpRideDifficulty parsed = parse(fileId, JsonParser.parseReader(reader));
                // A null result means parse has already logged why the file was rejected; the loop
                // simply continues.
                if (parsed != null) {
                    active = parsed;
                    CobbleSafari.LOGGER.info("[WarpRide] Loaded difficulty table from {} ({} bands, noBonusDistance={})",
                            fileId, parsed.bands().size(), parsed.noBonusDistance());
                    return;
                }
            } catch (Exception e) {
                CobbleSafari.LOGGER.error("[WarpRide] Failed to read {}", fileId, e);
            }
        }
        // Reached only when every candidate was rejected or threw.
        active = WarpRideDifficulty.defaults();
        CobbleSafari.LOGGER.warn("[WarpRide] difficulty.json was rejected; falling back to the built-in table");
    }

    /**
     * Returns null at the first violated rule. Gson getAs* calls on wrongly typed values throw
     * instead, for example a band that is not an object, and load's catch treats that as an
     * unreadable file.
     */
    private static WarpRideDifficulty parse(ResourceLocation fileId, JsonElement root) {
        if (!root.isJsonObject()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} is not a JSON object", fileId);
            return null;
        }
        JsonObject json = root.getAsJsonObject();
        if (!json.has("noBonusDistance")) {
            // Without noBonusDistance the termination guarantee cannot be
            // checked, so the whole file is rejected rather than patched over
            // with a guessed value.
            CobbleSafari.LOGGER.warn("[WarpRide] {} has no noBonusDistance; the termination guarantee of plan 180 § 3.8 cannot be checked, rejecting the file", fileId);
            return null;
        }
        // A value Gson cannot read as an int throws here rather than returning null.
        int noBonusDistance = json.get("noBonusDistance").getAsInt();
        if (noBonusDistance <= 0) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} has noBonusDistance={} (must be > 0), rejecting", fileId, noBonusDistance);
            return null;
        }
        if (!json.has("bands") || !json.get("bands").isJsonArray()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} has no bands array", fileId);
            return null;
        }
        JsonArray bandsJson = json.getAsJsonArray("bands");
        List<WarpRideDifficulty.Band> bands = new ArrayList<>();
        // Starting at Integer.MIN_VALUE lets any first band pass the ordering check; the
        // requirement that the first band starts at 0 is enforced after the loop. Example:
        // fromDistance 0, 500, 500 rejects the third band.
        int previousFrom = Integer.MIN_VALUE;
        for (int i = 0; i < bandsJson.size(); i++) {
            JsonObject b = bandsJson.get(i).getAsJsonObject();
            // A missing fromDistance reads as 0, so only the first band can omit it. A later band
            // without one reads 0, which is not above the previous value, and the file is
            // rejected.
            int from = b.has("fromDistance") ? b.get("fromDistance").getAsInt() : 0;
            if (from <= previousFrom) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} has fromDistance={} which is not strictly increasing; rejecting the file",
                        fileId, i, from);
                return null;
            }
            previousFrom = from;

            // readWeights clamps negatives to 0 before the sum check, so [1.5, -0.5, 0, 0] becomes
            // [1.5, 0, 0, 0], sums to 1.5 and is rejected.
            double[] rankWeights = readWeights(b, "rankWeights", 4);
            double[] negativeWeights = readWeights(b, "negativeWeights", 4);
            if (rankWeights == null || negativeWeights == null) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) has a malformed weights array; rejecting the file", fileId, i, from);
                return null;
            }
            if (!sumsToOne(rankWeights)) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) has rankWeights summing to {} instead of 1.0; rejecting the file",
                        fileId, i, from, sum(rankWeights));
                return null;
            }
            if (!sumsToOne(negativeWeights)) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) has negativeWeights summing to {} instead of 1.0; rejecting the file",
                        fileId, i, from, sum(negativeWeights));
                return null;
            }

            // Chances are clamped to 0..1 only when the band is built, after the cutoff check. A
            // bonusChance of 1.5 before the cutoff is stored as 1.0, and past the cutoff it
            // becomes 0.
            double portalChance = b.has("portalChance") ? b.get("portalChance").getAsDouble() : 0.0;
            double bonusChance = b.has("bonusChance") ? b.get("bonusChance").getAsDouble() : 0.0;
            // The interpolated endpoint defaults to the band's own value, so a
            // file without bonusChanceTo keeps a constant chance across the band.
            double bonusChanceTo = b.has("bonusChanceTo") ? b.get("bonusChanceTo").getAsDouble() : bonusChance;

            // Without negativeWeightsTo, both endpoints share the same array, so the band's
            // negative weights stay constant across its range.
            double[] negativeWeightsTo = negativeWeights;
            if (b.has("negativeWeightsTo")) {
                negativeWeightsTo = readWeights(b, "negativeWeightsTo", 4);
                if (negativeWeightsTo == null || !sumsToOne(negativeWeightsTo)) {
                    // A To table that exists but is broken is neither patched
                    // with the From table nor normalized: the file is rejected.
                    CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) has a malformed negativeWeightsTo, or one not summing to 1.0; rejecting the file",
                            fileId, i, from);
                    return null;
                }
            }

            // lastBand follows the JSON index, which matches the list index because every earlier
            // band was either added or caused a return.
            boolean lastBand = i == bandsJson.size() - 1;
            if (lastBand && (b.has("bonusChanceTo") || b.has("negativeWeightsTo"))) {
                // The last band is open-ended, so its ...To values have no end
                // distance to interpolate towards; both endpoints collapse to
                // the From values, with a warning so the authored value does
                // not disappear without a trace.
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) is the last band, so its ...To values have no end distance to reach; ignoring them",
                        fileId, i, from);
                bonusChanceTo = bonusChance;
                negativeWeightsTo = negativeWeights;
            }
            // Only the band's start is compared with the cutoff. With noBonusDistance 2000, a band
            // from 2000 with bonusChance 0.1 is zeroed, while a band from 1500 is left as
            // authored.
            if (from >= noBonusDistance && (bonusChance > 0.0 || bonusChanceTo > 0.0)) {
                // If either endpoint still ships a bonus ball past the cutoff,
                // both are zeroed together so interpolation cannot bring one
                // back inside a range that must stay free of bonuses.
                CobbleSafari.LOGGER.warn("[WarpRide] {} band #{} (fromDistance={}) sits at or past noBonusDistance={} but still has bonusChance={} / bonusChanceTo={}. The energy ratchet of plan 180 § 3.8 is the only thing that ends a ride: forcing both to 0",
                        fileId, i, from, noBonusDistance, bonusChance, bonusChanceTo);
                bonusChance = 0.0;
                bonusChanceTo = 0.0;
            }

            bands.add(new WarpRideDifficulty.Band(
                    from, rankWeights, clamp01(portalChance),
                    clamp01(bonusChance), clamp01(bonusChanceTo),
                    negativeWeights, negativeWeightsTo));
        }
        // Only an empty bands array reaches this, because each loop pass either adds a band or
        // returns.
        if (bands.isEmpty()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} declares no band", fileId);
            return null;
        }
        if (bands.get(0).fromDistance != 0) {
            // A first band that does not start at 0 leaves the start of the
            // ride without a band.
            CobbleSafari.LOGGER.warn("[WarpRide] {} first band starts at {} instead of 0; rejecting", fileId, bands.get(0).fromDistance);
            return null;
        }
        // Example: with noBonusDistance 3000, bands at 0, 1000 and 2000 are rejected; adding a
        // band at 3000 makes the file valid.
        if (bands.get(bands.size() - 1).fromDistance < noBonusDistance) {
            // The bonus cutoff must be covered by a band, otherwise it is
            // never reached.
            CobbleSafari.LOGGER.warn("[WarpRide] {} has no band at or past noBonusDistance={}; the bonus cutoff would never be reached, rejecting",
                    fileId, noBonusDistance);
            return null;
        }
        // Rewards are read only after the band table has passed, and their problems only swap in
        // defaults, so they never reject the file.
        return new WarpRideDifficulty(noBonusDistance, bands, readRewards(fileId, json));
    }

    /**
     * Reads the optional {@code rewards} object. A missing or broken entry
     * falls back to its built-in value on its own, not the whole table at once.
     */
    private static WarpRideRewards readRewards(ResourceLocation fileId, JsonObject json) {
        // The fallback supplies stepLy (500) and maxSteps (9). The rows come from this class's
        // DEFAULT_* arrays, which hold the same numbers as WarpRideRewards.defaults(), so changing
        // one set without the other makes a partial override mix two tables.
        WarpRideRewards fallback = WarpRideRewards.defaults();
        if (!json.has("rewards")) return fallback;
        if (!json.get("rewards").isJsonObject()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} has a 'rewards' entry that is not an object; using the built-in reward scale", fileId);
            return fallback;
        }
        JsonObject r = json.getAsJsonObject("rewards");
        // stepLy must be at least 1 because WarpRideRewards divides distance by it. A
        // performanceStepLy of 0 is logged and replaced by 500.
        int stepLy = readBoundedInt(fileId, r, "performanceStepLy", fallback.stepLy(), 1);
        int maxSteps = readBoundedInt(fileId, r, "performanceMaxSteps", fallback.maxSteps(), 0);
        return new WarpRideRewards(
                stepLy, maxSteps,
                readIntRow(fileId, r, "levelOffset", DEFAULT_LEVEL_OFFSET),
                readIntRow(fileId, r, "ivPerfectCount", DEFAULT_IV_PERFECT_COUNT),
                readPercentRow(fileId, r, "shinyPercentBase", DEFAULT_SHINY_BASE),
                readPercentRow(fileId, r, "shinyPercentPerStep", DEFAULT_SHINY_PER_STEP),
                readPercentRow(fileId, r, "hiddenAbilityPercentBase", DEFAULT_HA_BASE),
                readPercentRow(fileId, r, "hiddenAbilityPercentPerStep", DEFAULT_HA_PER_STEP),
                readPercentRow(fileId, r, "bonusMovePercentBase", DEFAULT_MOVE_BASE),
                readPercentRow(fileId, r, "bonusMovePercentPerStep", DEFAULT_MOVE_PER_STEP),
                readPercentRow(fileId, r, "secondMovePercentBase", DEFAULT_SECOND_MOVE_BASE),
                readPercentRow(fileId, r, "secondMovePercentPerStep", DEFAULT_SECOND_MOVE_PER_STEP),
                readPercentRow(fileId, r, "alphaPercentBase", DEFAULT_ALPHA_BASE),
                readPercentRow(fileId, r, "alphaPercentPerStep", DEFAULT_ALPHA_PER_STEP),
                readPercentRow(fileId, r, "rewardPoolPercent", DEFAULT_REWARD_POOL_PERCENT));
    }

    /** Built-in reward rows, one value per rank. */
    private static final int[] DEFAULT_LEVEL_OFFSET = {-10, -5, 0, 5};
    private static final int[] DEFAULT_IV_PERFECT_COUNT = {3, 4, 5, 6};
    private static final double[] DEFAULT_SHINY_BASE = {1, 1, 1, 0};
    private static final double[] DEFAULT_SHINY_PER_STEP = {0, 1, 2, 4};
    private static final double[] DEFAULT_HA_BASE = {0, 1, 2, 4};
    private static final double[] DEFAULT_HA_PER_STEP = {0, 1, 2, 4};
    private static final double[] DEFAULT_MOVE_BASE = {0, 3.3, 6.6, 10};
    private static final double[] DEFAULT_MOVE_PER_STEP = {0, 3.3, 6.6, 10};
    private static final double[] DEFAULT_SECOND_MOVE_BASE = {0, 0, 0, 5};
    private static final double[] DEFAULT_SECOND_MOVE_PER_STEP = {0, 0, 0, 5};
    private static final double[] DEFAULT_ALPHA_BASE = {0, 1, 2, 3};
    private static final double[] DEFAULT_ALPHA_PER_STEP = {0, 1, 2, 3};
    private static final double[] DEFAULT_REWARD_POOL_PERCENT = {0, 15, 25, 50};

    /**
     * The minimum is checked after getAsInt, which drops the fraction: 0.5 reads as 0 and is
     * rejected for stepLy, and 2.9 reads as 2.
     */
    private static int readBoundedInt(ResourceLocation fileId, JsonObject rewards, String key, int fallback, int minimum) {
        if (!rewards.has(key)) return fallback;
        JsonElement element = rewards.get(key);
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{} is not a number; using {}", fileId, key, fallback);
            return fallback;
        }
        int value = element.getAsInt();
        if (value < minimum) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{} = {} is below {}; using {}", fileId, key, value, minimum, fallback);
            return fallback;
        }
        return value;
    }

    /** A row that is missing or malformed falls back to the built-in row. */
    private static int[] readIntRow(ResourceLocation fileId, JsonObject rewards, String key, int[] fallback) {
        JsonArray array = rankArray(fileId, rewards, key);
        if (array == null) return fallback;
        int[] out = new int[4];
        // rankArray has already ensured exactly four numeric entries, so these reads stay in
        // bounds. Integer rows are not range-checked here; WarpRideRewards clamps ivPerfectCount
        // to 0..6 when it is read.
        for (int rank = 0; rank < out.length; rank++) out[rank] = array.get(rank).getAsInt();
        return out;
    }

    private static double[] readPercentRow(ResourceLocation fileId, JsonObject rewards, String key, double[] fallback) {
        JsonArray array = rankArray(fileId, rewards, key);
        if (array == null) return fallback;
        double[] out = new double[4];
        for (int rank = 0; rank < out.length; rank++) {
            double value = array.get(rank).getAsDouble();
            // Each entry is clamped on its own: [-5, 10, 120, 50] becomes [0, 10, 100, 50], with
            // one warning per changed entry.
            double clamped = Math.max(0.0, Math.min(100.0, value));
            if (Double.compare(clamped, value) != 0) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{}[{}] = {} is outside 0..100; clamped to {}", fileId, key, rank, value, clamped);
            }
            out[rank] = clamped;
        }
        return out;
    }

    /**
     * Returns the array only when the whole row is usable. A single bad entry, as in [1, 2, "x",
     * 4], sends the entire row back to its built-in values, never a partial mix.
     */
    private static JsonArray rankArray(ResourceLocation fileId, JsonObject rewards, String key) {
        if (!rewards.has(key)) {
            // Debug, not a warning: a pack may override only some rows.
            CobbleSafari.LOGGER.debug("[WarpRide] {} rewards.{} is absent; using the built-in row", fileId, key);
            return null;
        }
        if (!rewards.get(key).isJsonArray()) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{} is not an array; using the built-in row", fileId, key);
            return null;
        }
        JsonArray array = rewards.getAsJsonArray(key);
        // Four is the number of ranks, 0..3, that every reward row is indexed by.
        if (array.size() != 4) {
            CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{} has {} entries instead of {}; using the built-in row", fileId, key, array.size(), 4);
            return null;
        }
        for (int i = 0; i < array.size(); i++) {
            JsonElement element = array.get(i);
            if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
                CobbleSafari.LOGGER.warn("[WarpRide] {} rewards.{}[{}] is not a number; using the built-in row", fileId, key, i);
                return null;
            }
        }
        return array;
    }

    /**
     * Reads exactly {@code expectedLength} weights, negatives clamped to 0.
     * A missing array or one of the wrong length yields {@code null} rather
     * than being padded.
     */
    private static double[] readWeights(JsonObject band, String key, int expectedLength) {
        // A missing key, a non-array or a wrong length yields null. A non-numeric element instead
        // throws from getAsDouble, which ends in load's catch.
        if (!band.has(key) || !band.get(key).isJsonArray()) return null;
        JsonArray array = band.getAsJsonArray(key);
        if (array.size() != expectedLength) return null;
        double[] out = new double[expectedLength];
        for (int i = 0; i < expectedLength; i++) out[i] = Math.max(0.0, array.get(i).getAsDouble());
        return out;
    }

    private static double sum(double[] values) {
        double total = 0.0;
        for (double v : values) total += v;
        return total;
    }

    private static boolean sumsToOne(double[] values) {
        // Example: 0.25 + 0.25 + 0.25 + 0.2 sums to 0.95, which is off by 0.05, far beyond
        // SUM_EPSILON, so the row is rejected.
        return Math.abs(sum(values) - 1.0) <= SUM_EPSILON;
    }

    private static double clamp01(double value) {
        // Used for the portal and bonus chances: -0.2 becomes 0 and 1.3 becomes 1.
        return Math.max(0.0, Math.min(1.0, value));
    }
}
