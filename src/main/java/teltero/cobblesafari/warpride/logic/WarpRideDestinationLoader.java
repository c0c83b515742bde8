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
import teltero.cobblesafari.dungeon.DungeonConfig;
import teltero.cobblesafari.dungeon.DungeonDimensions;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

/**
 * Loads {@code ultra_warp_ride/destination/*.json} into
 * {@link WarpRideDestinationRegistry}.
 *
 * <p>A pack with zero destination files does not fail: the registry stays
 * empty and a warning is logged.</p>
 */
public final class WarpRideDestinationLoader {

	private WarpRideDestinationLoader() { }

	private static final String DATA_DIR = "ultra_warp_ride/destination";

	/** Cosmetic fallback when {@code tint} is missing or unparsable: fully opaque white. */
	private static final int DEFAULT_TINT = 0xFFFFFFFF;

	public static void load(MinecraftServer server) {
		// Clearing first makes each call a full rebuild. The duplicate-typeId check in `register`
		// then only compares against files from this same pass.
		WarpRideDestinationRegistry.clear();
		ResourceManager resourceManager = server.getResourceManager();

		// The directory is given relative to a namespace, so matching files from every namespace
		// are listed. The predicate keeps only `.json` paths.
		Map<ResourceLocation, Resource> resources = resourceManager.listResources(
			DATA_DIR, id -> id.getPath().endsWith(".json"));

		int loaded = 0;
		int skipped = 0;
		for (Map.Entry<ResourceLocation, Resource> entry : resources.entrySet()) {
			ResourceLocation fileId = entry.getKey();
			// Try-with-resources closes each file's stream. Catching `Exception` per file means a
			// parse error, or a Gson getter thrown on a wrongly typed value, counts that one file
			// as skipped and lets the remaining files load.
			try (InputStreamReader reader = new InputStreamReader(entry.getValue().open())) {
				JsonElement json = JsonParser.parseReader(reader);
				if (loadSingle(fileId, json)) {
					loaded++;
				} else {
					skipped++;
				}
			} catch (Exception e) {
				CobbleSafari.LOGGER.error("[WarpRide] Failed to load destination file {}", fileId, e);
				skipped++;
			}
		}

		// This runs after the loop so it sees the final registry. It only logs; nothing is removed
		// here.
		reportUnavailableEntries();

		if (WarpRideDestinationRegistry.isEmpty()) {
			CobbleSafari.LOGGER.warn("[WarpRide] No destination registered; portals cannot be rolled and the mini-game will refuse to start");
		} else {
			CobbleSafari.LOGGER.info("[WarpRide] Loaded {} destinations ({} skipped)", loaded, skipped);
		}
	}

	/** Returns {@code true} when the file was registered. */
	private static boolean loadSingle(ResourceLocation fileId, JsonElement json) {
		if (!json.isJsonObject()) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} is not a JSON object, skipping", fileId);
			return false;
		}
		JsonObject obj = json.getAsJsonObject();

		if (!obj.has("typeId")) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} has no typeId, skipping", fileId);
			return false;
		}
		// A `typeId` that is not a number makes `getAsInt` throw. The exception reaches the catch
		// in `load`, so the file is counted as skipped.
		int typeId = obj.get("typeId").getAsInt();
		if (typeId < 1) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} has typeId={} (must be >= 1), skipping", fileId, typeId);
			return false;
		}

		// A missing weight defaults to 1. A weight of 0 keeps the destination registered and
		// resolvable by typeId, but `rollTypeId` never lands on it unless every weight is zero.
		int weight = obj.has("weight") ? obj.get("weight").getAsInt() : 1;
		if (weight < 0) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} has a negative weight, clamping to 0", fileId);
			weight = 0;
		}

		// The tint is cosmetic, so a missing or bad value only warns and falls back to white. It
		// never rejects the file.
		int tint = DEFAULT_TINT;
		if (obj.has("tint")) {
			String hex = obj.get("tint").getAsString();
			Integer parsed = parseTint(hex);
			if (parsed == null) {
				CobbleSafari.LOGGER.warn("[WarpRide] Destination {} has an unparsable tint '{}', using white", fileId, hex);
			} else {
				tint = parsed;
			}
		} else {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} has no tint, using white", fileId);
		}

		String structurePool = obj.has("structurePool") ? obj.get("structurePool").getAsString() : "";
		if (structurePool.isEmpty()) {
			CobbleSafari.LOGGER.error("[WarpRide] Destination {} declares no structurePool, rejecting: the sub-dungeon generator would have nothing to place", fileId);
			return false;
		}
		// `tryParse` returns null instead of throwing when the string is not a valid resource
		// location, so a malformed pool id is rejected here with its own message.
		if (ResourceLocation.tryParse(structurePool) == null) {
			CobbleSafari.LOGGER.error("[WarpRide] Destination {} has a malformed structurePool '{}', rejecting", fileId, structurePool);
			return false;
		}

		// `readOptionalString` yields null for an absent, non-primitive or blank value. Any of
		// those leaves the destination on the shared dungeon.
		String dimension = readOptionalString(obj, "dimension");
		if (dimension != null) {
			if (ResourceLocation.tryParse(dimension) == null) {
				CobbleSafari.LOGGER.error("[WarpRide] Destination {} has a malformed dimension '{}', rejecting", fileId, dimension);
				return false;
			}
			// The dimension must belong to a registered dungeon that is a sub-dungeon.
			DungeonConfig host = DungeonDimensions.getDungeonByDimensionId(dimension);
			// A null host means no registered dungeon claims this dimension id.
			if (host == null) {
				CobbleSafari.LOGGER.error(
					"[WarpRide] Destination {} names dimension '{}', which is not a registered dungeon; rejecting",
					fileId, dimension);
				return false;
			}
			if (!host.isSubDungeon()) {
				CobbleSafari.LOGGER.error(
					"[WarpRide] Destination {} names dimension '{}', which is a registered dungeon but not a sub-dungeon; rejecting",
					fileId, dimension);
				return false;
			}
		}

		String biome = readOptionalString(obj, "biome");
		// The biome is checked for syntax even when a dimension is present. A malformed biome
		// still rejects the file, although a valid one would be ignored.
		if (biome != null && ResourceLocation.tryParse(biome) == null) {
			CobbleSafari.LOGGER.error("[WarpRide] Destination {} has a malformed biome '{}', rejecting", fileId, biome);
			return false;
		}
		// A dimension supplies its own biome, so a biome next to it is ignored
		// (see WarpRideDestination#effectiveBiome); warn without rejecting.
		if (dimension != null && biome != null) {
			CobbleSafari.LOGGER.warn(
				"[WarpRide] Destination {} declares both a dimension and a biome; the biome is ignored - a dimension supplies its own", fileId);
		}

		// The legacy 'encounters' key is no longer read; warn so the author knows.
		if (obj.has("encounters")) {
			CobbleSafari.LOGGER.warn(
				"[WarpRide] Destination {} still declares 'encounters', ignored since plan 190: use 'normalPool' and 'rewardPool'", fileId);
		}

		// The normal pool is mandatory and is read as bare species strings. Dropped entries can
		// leave it empty, which rejects the whole destination.
		WarpRideEncounterPool normalPool = readPool(fileId, obj, "normalPool", false);
		if (normalPool.isEmpty()) {
			CobbleSafari.LOGGER.error("[WarpRide] Destination {} has no usable normalPool (no entry and no fallback), rejecting: the encounter is what the ride pays for", fileId);
			return false;
		}
		// The reward pool is read as weighted objects and may be empty; an absent key gives
		// `WarpRideEncounterPool.EMPTY` without a warning.
		WarpRideEncounterPool rewardPool = readPool(fileId, obj, "rewardPool", true);

		// A null result leaves the destination on the shared per-rank reward chance in
		// `WarpRideRewards`.
		double[] rewardPoolPercent = readRewardPoolPercent(fileId, obj);

		WarpRideDestination destination = new WarpRideDestination(
			destinationIdOf(fileId), typeId, weight, structurePool, tint, dimension, biome,
			normalPool, rewardPool, rewardPoolPercent);
		// `register` refuses a typeId already taken, so whichever file registered first keeps the
		// slot and this one counts as skipped.
		if (!WarpRideDestinationRegistry.register(destination)) {
			CobbleSafari.LOGGER.warn(
				"[WarpRide] Destination {} duplicates typeId={} already registered; skipping. typeId must be unique - it is what a persisted record resolves through",
				fileId, typeId);
			return false;
		}
		return true;
	}

	/** The file name without directories and {@code .json}, e.g. {@code .../bog.json} -> {@code bog}. */
	private static String destinationIdOf(ResourceLocation fileId) {
		// Example: the path `ultra_warp_ride/destination/bog.json` has its last slash before
		// `bog.json`, which becomes `bog` once the five-character suffix is cut.
		String path = fileId.getPath();
		int slash = path.lastIndexOf('/');
		String name = slash < 0 ? path : path.substring(slash + 1);
		return name.endsWith(".json") ? name.substring(0, name.length() - ".json".length()) : name;
	}

	private static String readOptionalString(JsonObject obj, String key) {
		if (!obj.has(key) || !obj.get(key).isJsonPrimitive()) {
			return null;
		}
		// The value is trimmed before the emptiness test, so `"  "` is treated the same as an
		// absent key.
		String value = obj.get(key).getAsString().trim();
		return value.isEmpty() ? null : value;
	}

	/**
	 * Reads one of a destination file's two pools. A malformed entry is dropped
	 * with a warning without voiding the pool; unavailable species are kept here
	 * and reported by {@link #reportUnavailableEntries()}.
	 */
	private static WarpRideEncounterPool readPool(ResourceLocation fileId, JsonObject destination, String key, boolean reward) {
		// An absent pool is silent. A present pool that is not an object warns, since it was
		// likely a mistake.
		if (!destination.has(key)) {
			return WarpRideEncounterPool.EMPTY;
		}
		if (!destination.get(key).isJsonObject()) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} {} is not an object; ignored", fileId, key);
			return WarpRideEncounterPool.EMPTY;
		}
		JsonObject pool = destination.getAsJsonObject(key);

		List<WarpRideEncounterPool.Entry> entries = new ArrayList<>();
		// A missing or non-array `pokemon` list leaves no entries. The pool can still be usable
		// through its `fallback`.
		if (pool.has("pokemon") && pool.get("pokemon").isJsonArray()) {
			JsonArray array = pool.getAsJsonArray("pokemon");
			for (int i = 0; i < array.size(); i++) {
				// The index `i` is kept so the warning names the exact position of the dropped
				// element.
				WarpRideEncounterPool.Entry entry = reward ? readWeightedEntry(array.get(i)) : readPlainEntry(array.get(i));
				if (entry == null) {
					CobbleSafari.LOGGER.warn("[WarpRide] Destination {} {}.pokemon[{}] is malformed{}; dropped",
						fileId, key, i, reward ? " (expects a 'pokemon' string and a 'weight' >= 1)" : "");
				} else {
					entries.add(entry);
				}
			}
		}
		return new WarpRideEncounterPool(entries, readOptionalString(pool, "fallback"));
	}

	/** A normal-pool entry is a bare species string with weight 1. */
	private static WarpRideEncounterPool.Entry readPlainEntry(JsonElement element) {
		if (!element.isJsonPrimitive()) {
			return null;
		}
		String pokemon = element.getAsString().trim();
		return pokemon.isEmpty() ? null : new WarpRideEncounterPool.Entry(pokemon, 1);
	}

	private static WarpRideEncounterPool.Entry readWeightedEntry(JsonElement element) {
		if (!element.isJsonObject()) {
			return null;
		}
		JsonObject obj = element.getAsJsonObject();
		String pokemon = readOptionalString(obj, "pokemon");
		// The weight must be a real JSON number. A numeric string such as `"3"` is refused here
		// rather than coerced.
		if (pokemon == null || !obj.has("weight") || !obj.get("weight").isJsonPrimitive()
			|| !obj.get("weight").getAsJsonPrimitive().isNumber()) {
			return null;
		}
		int weight = obj.get("weight").getAsInt();
		// Example: `{"pokemon":"x","weight":0}` is dropped, while a weight of 2 makes that entry
		// twice as likely as one with weight 1.
		return weight < 1 ? null : new WarpRideEncounterPool.Entry(pokemon, weight);
	}

	/**
	 * The destination's reward-pool chance for each rank, clamped to
	 * {@code [0, 100]}. Absent or malformed returns {@code null} so the shared
	 * difficulty applies; malformed also warns.
	 */
	private static double[] readRewardPoolPercent(ResourceLocation fileId, JsonObject obj) {
		if (!obj.has("rewardPoolPercent")) {
			return null;
		}
		// The array length must equal `RANK_COUNT` (4), one value per rank. This way the clamp in
		// `WarpRideDestination.rewardPoolPercent` indexes a full row.
		if (!obj.get("rewardPoolPercent").isJsonArray() || obj.getAsJsonArray("rewardPoolPercent").size() != WarpRideDifficulty.RANK_COUNT) {
			CobbleSafari.LOGGER.warn("[WarpRide] Destination {} rewardPoolPercent must be {} numbers; ignored, the difficulty.json row applies",
				fileId, WarpRideDifficulty.RANK_COUNT);
			return null;
		}
		JsonArray array = obj.getAsJsonArray("rewardPoolPercent");
		double[] out = new double[WarpRideDifficulty.RANK_COUNT];
		for (int rank = 0; rank < out.length; rank++) {
			// Example: `[150, -5, 20, 40]` becomes `[100, 0, 20, 40]`. An element that cannot be
			// read as a number throws, so the whole file fails in `load`.
			out[rank] = Math.clamp(array.get(rank).getAsDouble(), 0.0, 100.0);
		}
		return out;
	}

	/**
	 * Logs, per destination, the pool entries whose species is not found or not
	 * implemented.
	 */
	private static void reportUnavailableEntries() {
		for (WarpRideDestination destination : WarpRideDestinationRegistry.all()) {
			List<String> skipped = new ArrayList<>();
			collectUnavailable(destination.normalPool(), "normal", skipped);
			collectUnavailable(destination.rewardPool(), "reward", skipped);
			// The message is built only when something was found. `entr` plus `y` or `ies` gives
			// the singular or plural.
			if (!skipped.isEmpty()) {
				CobbleSafari.LOGGER.info("[WarpRide] Destination {}: {} entr{} currently unavailable, skipped at the roll: {}",
					destination.destinationId(), skipped.size(), skipped.size() == 1 ? "y" : "ies", String.join(", ", skipped));
			}
		}
	}

	private static void collectUnavailable(WarpRideEncounterPool pool, String label, List<String> into) {
		for (WarpRideEncounterPool.Entry entry : pool.entries()) {
			describeUnavailable(entry.pokemon(), label, into);
		}
		// The fallback is labelled separately so the log shows which pool and role each
		// unavailable species comes from.
		if (pool.fallback() != null) {
			describeUnavailable(pool.fallback(), label + " fallback", into);
		}
	}

	private static void describeUnavailable(String pokemon, String label, List<String> into) {
		// Only the two unavailable states are listed; any other availability adds nothing.
		WarpRideEncounterPool.Availability availability = WarpRideEncounterPool.availability(pokemon);
		if (availability == WarpRideEncounterPool.Availability.NOT_FOUND) {
			into.add(pokemon + " (" + label + ", not found)");
		} else if (availability == WarpRideEncounterPool.Availability.NOT_IMPLEMENTED) {
			into.add(pokemon + " (" + label + ", not implemented)");
		}
	}

	/**
	 * Parses {@code "RRGGBB"} or {@code "AARRGGBB"} (optionally prefixed with
	 * {@code #}) into a packed ARGB int. A bare 6-digit string means full alpha.
	 * Returns {@code null} on anything else.
	 */
	private static Integer parseTint(String raw) {
		// One leading `#` is stripped, so `#3366FF` and `3366FF` parse the same.
		String value = raw.startsWith("#") ? raw.substring(1) : raw;
		try {
			if (value.length() == 6) {
				// Six hex digits fit in 24 bits, and the OR adds full alpha. Example: `3366FF`
				// becomes `0xFF3366FF`.
				return 0xFF000000 | Integer.parseInt(value, 16);
			}
			if (value.length() == 8) {
				// Parse as long so a full-alpha value (>= 0x80000000) reads unsigned, then narrow.
				return (int) Long.parseLong(value, 16);
			}
			return null;
		} catch (NumberFormatException e) {
			// Any non-hex character makes the parse throw, and null then tells the caller to warn
			// and keep white.
			return null;
		}
	}
}
