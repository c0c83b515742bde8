/*
 * Client-side lookup of tint colours by type id, replaced wholesale on each accept and read
 * through tintFor.
 */
package teltero.cobblesafari.client.renderer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import teltero.cobblesafari.warpride.network.WarpRidePayloads;

public final class WarpRideClientTints {

    public static final int NO_TINT = -1;

    private static final Map<Integer, Integer> TINTS = new HashMap<>();

    private WarpRideClientTints() {
    }

    public static void accept(List<WarpRidePayloads.TintData> tints) {
        // Clearing first drops tints absent from the new list; duplicate ids keep the later entry.
        TINTS.clear();
        for (WarpRidePayloads.TintData tint : tints) {
            TINTS.put(tint.typeId(), tint.tint());
        }
    }

    public static int tintFor(int typeId) {
        Integer tint = TINTS.get(typeId);
        // Unknown ids return NO_TINT rather than null.
        return tint == null ? NO_TINT : tint;
    }
}
