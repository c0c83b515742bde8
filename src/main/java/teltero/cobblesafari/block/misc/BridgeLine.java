package teltero.cobblesafari.block.misc;

import net.minecraft.util.StringRepresentable;

// Plank's position across side-by-side bridge spans.
public enum BridgeLine implements StringRepresentable {
    SOLO("solo"),
    LEFT("left"),
    MIDDLE("middle"),
    RIGHT("right");

    private final String name;

    BridgeLine(String name) {
        this.name = name;
    }

    @Override
    public String getSerializedName() {
        return this.name;
    }

    // A plank with a matching peer only on its right is the left edge, and vice versa.
    public static BridgeLine of(boolean peerLeft, boolean peerRight) {
        if (peerLeft && peerRight) {
            return MIDDLE;
        }
        if (peerRight) {
            return LEFT;
        }
        return peerLeft ? RIGHT : SOLO;
    }
}
