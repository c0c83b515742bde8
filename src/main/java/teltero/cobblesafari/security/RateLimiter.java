/*
 * Keeps, per player and per action key, the wall-clock time of the last accepted call, and allow
 * compares the current time against it. key packs a group and an action into one long, so both are
 * looked up together in the per-player map.
 */
package teltero.cobblesafari.security;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Per-player floors on how often an action is accepted. An action is named by a key made of a
 * feature group and an action within it, so unrelated actions never share a floor.
 */
public final class RateLimiter {

    /** Last accepted time, in milliseconds, per player and key. */
    private static final Map<UUID, Map<Long, Long>> LAST_ALLOWED = new ConcurrentHashMap<>();

    private RateLimiter() {
    }

    /** The key of {@code action} within the feature {@code group}. */
    public static long key(int group, int action) {
        // The action is masked to its low 32 bits so that a negative action cannot sign-extend
        // over the group half. Group 1 with action -1 gives 0x00000001FFFFFFFF.
        return ((long) group << 32) | (action & 0xFFFFFFFFL);
    }

    /**
     * True, and the call is recorded, when the last accepted call of this player with this key is at
     * least {@code minGapMs} ago (or there was none). A refused call is not recorded, so it does not
     * push the next accepted one further back.
     */
    public static boolean allow(UUID player, long key, long minGapMs) {
        long now = System.currentTimeMillis();
        Map<Long, Long> byKey = LAST_ALLOWED.computeIfAbsent(player, id -> new ConcurrentHashMap<>());
        Long last = byKey.get(key);
        // With minGapMs 500 and a call accepted at 700, a call at 1000 is refused and 700 stays
        // recorded, so a later call at 1200 passes.
        if (last != null && now - last < minGapMs) {
            return false;
        }
        byKey.put(key, now);
        return true;
    }
}
