/*
 * Names the four positions a bench piece can take in a row, chosen from whether it has a matching
 * neighbour on each side, and serializes each as a lowercase state value.
 */
package teltero.cobblesafari.block.hyperspace;

import net.minecraft.util.StringRepresentable;

public enum BenchPart implements StringRepresentable {
    SOLO("solo"),
    EAST("east"),
    WEST("west"),
    MIDDLE("middle");

    private final String name;

    BenchPart(String name) {
        this.name = name;
    }

    public static BenchPart of(boolean east, boolean west) {
        if (east && west) {
            return MIDDLE;
        } else if (east) {
            return EAST;
        } else if (west) {
            return WEST;
        }
        return SOLO;
    }

    @Override
    public String getSerializedName() {
        return name;
    }
}
