/*
 * Maps a plank's 0-based index and its span length to one of six roles; BelltowerBridgeBlock
 * stores the role in SEGMENT and picks slab heights by it.
 */
package teltero.cobblesafari.block.misc;

import net.minecraft.util.StringRepresentable;

public enum BridgeSegment implements StringRepresentable {
    SINGLE("single"),
    DOUBLE_START("double_start"),
    DOUBLE_END("double_end"),
    START("start"),
    MIDDLE("middle"),
    END("end");

    private final String name;

    BridgeSegment(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    // length is the total run containing this plank; index is its 0-based position from the start.
    public static BridgeSegment of(int index, int length) {
        // Length 1 or less is SINGLE whatever the index.
        if (length <= 1) {
            return SINGLE;
        }
        if (length == 2) {
            return index <= 0 ? DOUBLE_START : DOUBLE_END;
        }
        if (index <= 0) {
            return START;
        }
        // E.g. for length 5: index 0 is START, 1-3 are MIDDLE, and 4 is END.
        return index >= length - 1 ? END : MIDDLE;
    }
}
