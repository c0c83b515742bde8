package teltero.cobblesafari.warpride.logic;

import java.util.List;

/**
 * One wave. A wave stores its position {@code trackPos} on the track; its live depth is
 * trackPos - odometer.
 */
public final class Wave {

    /**
     * Long.MIN_VALUE is the sentinel, so a real tick equal to it would read as not crossed.
     */
    public static final long NOT_CROSSED = Long.MIN_VALUE;

    private final int index;
    /** Position on the track. Depth = trackPos - odometer. */
    private final double trackPos;
    private final List<WaveObject> objects;
    private boolean resolved;

    /** Server-clock tick it crossed the baseline, or {@link #NOT_CROSSED}. Once set it is final. */
    private long crossTick = NOT_CROSSED;

    public Wave(int index, double trackPos, List<WaveObject> objects) {
        this.index = index;
        this.trackPos = trackPos;
        // List.copyOf makes an unmodifiable copy, so later changes to the caller's list never
        // reach the wave. It throws on a null list or a null element.
        this.objects = List.copyOf(objects);
        this.resolved = false;
    }

    public long crossTick() {
        return crossTick;
    }

    public boolean hasCrossed() {
        return crossTick != NOT_CROSSED;
    }

    /** Write-once: a later call does not overwrite the recorded tick. */
    public void markCrossed(long tick) {
        // Only the first call records a tick. Later calls are ignored, so the crossing tick stays
        // stable.
        if (crossTick == NOT_CROSSED) {
            this.crossTick = tick;
        }
    }

    public int index() {
        return index;
    }

    public double trackPos() {
        return trackPos;
    }

    public List<WaveObject> objects() {
        return objects;
    }

    public boolean isResolved() {
        return resolved;
    }

    public void markResolved() {
        this.resolved = true;
    }

    /** Distance from the ship at {@code odometer} to this wave. Positive means not yet reached. */
    public double depth(double odometer) {
        // Example: trackPos 30.0 at odometer 25.0 gives depth 5.0. At odometer 32.0 it gives -2.0,
        // meaning the wave is passed.
        return trackPos - odometer;
    }

    public boolean hasPortal() {
        for (WaveObject o : objects) {
            if (o.isPortal()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first portal, or null when the wave has none. WaveGenerator adds at most one
     * portal per wave.
     */
    public WaveObject portal() {
        for (WaveObject o : objects) {
            if (o.isPortal()) {
                return o;
            }
        }
        return null;
    }
}
