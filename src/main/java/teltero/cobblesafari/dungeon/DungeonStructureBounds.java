/*
 * Keeps, per structure start, the union of every box placed while a capture is open, so a caller
 * can learn the full extent of what it just placed. Calls go in order: beginCapture, the
 * placements' record calls, consume for the anchor wanted, then endCapture. The map and the flag
 * are shared static state; every method is synchronized on the class, so one capture at a time is
 * seen consistently.
 */
package teltero.cobblesafari.dungeon;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

import org.jetbrains.annotations.Nullable;

/**
 * Captures the box a structure placement actually filled, so the placing code can size its marker scan
 * and later clearing to it. Placements record while a capture is open; the caller takes the box of the
 * structure it started at an anchor.
 */
public final class DungeonStructureBounds {
    /**
     * Keyed by structure start; a consume anchor must equal that start position to find its box.
     */
    private static final Map<BlockPos, BoundingBox> CAPTURED = new HashMap<>();
    /**
     * False outside a begin/end pair, so record calls made then leave no trace.
     */
    private static boolean capturing;

    private DungeonStructureBounds() {
    }

    public static synchronized void beginCapture() {
        // Drops boxes left from an earlier capture that were never consumed.
        CAPTURED.clear();
        capturing = true;
    }

    /** Widens the box recorded for the structure started at {@code start}; ignored while no capture is open. */
    public static synchronized void record(BlockPos start, BoundingBox box) {
        if (capturing) {
            // The key is made immutable so a mutable position reused by the caller cannot change
            // it; merged boxes grow to cover both, e.g. (0,0,0)-(5,5,5) with (3,-2,3)-(8,4,8)
            // gives (0,-2,0)-(8,5,8).
            CAPTURED.merge(start.immutable(), box, (a, b) -> new BoundingBox(Math.min(a.minX(), b.minX()),
                    Math.min(a.minY(), b.minY()), Math.min(a.minZ(), b.minZ()), Math.max(a.maxX(), b.maxX()),
                    Math.max(a.maxY(), b.maxY()), Math.max(a.maxZ(), b.maxZ())));
        }
    }

    /** The box recorded for the structure started at {@code anchor}, or {@code null}; it is taken out. */
    @Nullable
    public static synchronized BoundingBox consume(BlockPos anchor) {
        // Removal means a second consume for the same anchor gets null.
        return CAPTURED.remove(anchor);
    }

    public static synchronized void endCapture() {
        capturing = false;
        // Boxes not consumed by now are discarded.
        CAPTURED.clear();
    }
}
