package teltero.cobblesafari.warpride.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.util.RandomSource;

/**
 * The loaded destinations, keyed by typeId, rebuilt by
 * {@link WarpRideDestinationLoader}.
 *
 * <p>It is a {@link LinkedHashMap} so {@link #all()} and {@link #tintSyncView()}
 * iterate in load order.</p>
 */
public final class WarpRideDestinationRegistry {

	private WarpRideDestinationRegistry() { }

	private static final Map<Integer, WarpRideDestination> BY_TYPE_ID = new LinkedHashMap<>();

	public static void clear() {
		BY_TYPE_ID.clear();
	}

	/**
	 * Registers {@code destination} unless its typeId is already taken; the
	 * first registration keeps the slot. Returns whether it was added.
	 */
	public static boolean register(WarpRideDestination destination) {
		// The first registration keeps the slot. A later duplicate neither replaces it nor changes
		// iteration order.
		if (BY_TYPE_ID.containsKey(destination.typeId())) {
			return false;
		}
		BY_TYPE_ID.put(destination.typeId(), destination);
		return true;
	}

	public static boolean isEmpty() {
		return BY_TYPE_ID.isEmpty();
	}

	public static int size() {
		return BY_TYPE_ID.size();
	}

	/** All loaded destinations, in load order. */
	public static List<WarpRideDestination> all() {
		// This is an unmodifiable snapshot, so callers cannot alter the registry through it.
		return List.copyOf(BY_TYPE_ID.values());
	}

	/**
	 * Resolves a destination by typeId. Unknown ids fall back to the
	 * lowest-typeId destination that exists, with a warning. Returns
	 * {@code null} only when no destination is registered at all.
	 */
	public static WarpRideDestination byTypeId(int typeId) {
		WarpRideDestination direct = BY_TYPE_ID.get(typeId);
		if (direct != null) {
			return direct;
		}
		if (BY_TYPE_ID.isEmpty()) {
			return null;
		}
		// The fallback is the smallest key, not the first one loaded.
		int lowest = Collections.min(BY_TYPE_ID.keySet());
		WarpRideDestination fallback = BY_TYPE_ID.get(lowest);
		CobbleSafari.LOGGER.warn("[WarpRide] Unknown destination typeId={}; falling back to typeId={}", typeId, lowest);
		return fallback;
	}

	/**
	 * Rolls a destination typeId by weight. Returns {@code -1} when no
	 * destination is registered; this does not log. When the total weight is
	 * zero, the lowest typeId is returned.
	 */
	public static int rollTypeId(RandomSource random) {
		int total = 0;
		for (WarpRideDestination d : BY_TYPE_ID.values()) {
			// Negative weights count as 0. The loader already clamps them.
			total += Math.max(0, d.weight());
		}
		if (total <= 0) {
			// all-zero weights: lowest typeId
			return BY_TYPE_ID.isEmpty() ? -1 : Collections.min(BY_TYPE_ID.keySet());
		}
		// Weights 3 and 1, in load order, give rolls 0-2 to the first destination and 3 to the
		// second.
		int roll = random.nextInt(total);
		int acc = 0;
		for (WarpRideDestination d : BY_TYPE_ID.values()) {
			acc += Math.max(0, d.weight());
			if (roll < acc) {
				return d.typeId();
			}
		}
		return Collections.min(BY_TYPE_ID.keySet());
	}

	/**
	 * Picks a destination typeId uniformly at random, ignoring weights. Returns
	 * {@code 0} when none is registered.
	 */
	public static int randomTypeId(RandomSource random) {
		if (BY_TYPE_ID.isEmpty()) {
			// Returns 0, where rollTypeId returns -1. No registered id is below 1.
			return 0;
		}
		// The keys are copied into a list so they can be picked by index.
		List<Integer> ids = new ArrayList<>(BY_TYPE_ID.keySet());
		return ids.get(random.nextInt(ids.size()));
	}

	/** Snapshot for the client palette sync: {@code {typeId, tint}} pairs. */
	public static List<int[]> tintSyncView() {
		List<int[]> out = new ArrayList<>(BY_TYPE_ID.size());
		for (WarpRideDestination d : BY_TYPE_ID.values()) {
			out.add(new int[]{d.typeId(), d.tint()});
		}
		return out;
	}
}
