/*
 * Builds lists of horizontal block offsets that attacks add to a centre position to form shapes on
 * the ground.
 */
package teltero.cobblesafari.csboss.attack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;

/**
 * Block patterns as horizontal offsets (Y is always 0).
 */
public final class CsBossGridShapes {

    private CsBossGridShapes() {}

    /** Every offset within {@code r} blocks of the centre, the centre included; r 1 gives the centre and its 4 sides. */
    public static List<BlockPos> filledCircle(int r) {
        List<BlockPos> out = new ArrayList<>();
        for (int dx = -r; dx <= r; dx++) {
            for (int dz = -r; dz <= r; dz++) {
                // Integer squared-distance test: r 2 gives 13 offsets and r 0 only the centre,
                // while a negative r skips the loops and gives an empty list.
                if (dx * dx + dz * dz <= r * r) {
                    out.add(new BlockPos(dx, 0, dz));
                }
            }
        }
        return out;
    }
}
