/*
 * Records one shape's kind, lane, rank and typeId; the factories give positives and negatives a
 * lane with rank and typeId left at 0, and give a portal a rank and typeId but no lane.
 */
package teltero.cobblesafari.warpride.logic;

/**
 * One shape on a wave. The kind alone carries the gameplay meaning.
 */
public record WaveObject(Kind kind, int lane, int rank, int typeId) {

    public static final int NO_LANE = -1;

    public enum Kind {
        POSITIVE,
        NEGATIVE,
        PORTAL
    }

    public static WaveObject positive(int lane) {
        return new WaveObject(Kind.POSITIVE, lane, 0, 0);
    }

    public static WaveObject negative(int lane) {
        return new WaveObject(Kind.NEGATIVE, lane, 0, 0);
    }

    /**
     * A portal's lane is NO_LANE (-1), which WavesPayload shifts to 0 on the wire.
     */
    public static WaveObject portal(int rank, int typeId) {
        return new WaveObject(Kind.PORTAL, NO_LANE, rank, typeId);
    }

    public boolean isPortal() {
        return kind == Kind.PORTAL;
    }
}
