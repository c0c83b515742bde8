/*
 * Maps each slot of a 3x3 grid to its x and z offsets from the centre, and back again. at relies
 * on the constants being declared row by row with z as the row, so their order must not change.
 */
package teltero.cobblesafari.block.misc;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

/**
 * A slot of the belltower beam's 3x3 grid, in the centre's local frame (drawn facing north), row by
 * row: P1 is the back-left corner (-1, -1), P5 the centre and P9 the front-right corner (1, 1).
 */
public enum BeamPart implements StringRepresentable {
    P1(-1, -1), P2(0, -1), P3(1, -1),
    P4(-1, 0), P5(0, 0), P6(1, 0),
    P7(-1, 1), P8(0, 1), P9(1, 1);

    private final int dx;
    private final int dz;

    BeamPart(int dx, int dz) {
        this.dx = dx;
        this.dz = dz;
    }

    public int dx() {
        return dx;
    }

    public int dz() {
        return dz;
    }

    /** The slot at a local offset; both offsets must lie in -1..1. */
    public static BeamPart at(int dx, int dz) {
        // The index is row times 3 plus column: at(1, 0) gives 1 * 3 + 2 = 5, which is P6.
        return values()[(dz + 1) * 3 + (dx + 1)];
    }

    @Override
    public String getSerializedName() {
        return name().toLowerCase(Locale.ROOT);
    }
}
