package teltero.cobblesafari.api.client;

import teltero.cobblesafari.client.renderer.VortexLayerSet;

/**
 * Settings of {@link DungeonPortalAppearances#vortex(VortexPortal)}.
 */
public record VortexPortal(
        VortexLayerSet layers,
        int tintRgb,
        float diameter,
        float centerY,
        float spinDegreesPerTick,
        boolean frontTowardFacing
) {

    public static final int NO_TINT = -1; // No tint.
    /**
     * Passed as diameter, this gives a scale of 1.9 / 3 ≈ 0.633.
     */
    public static final float HOOPA_DIAMETER = 1.9f; // The Hoopa ring's diameter.
    /**
     * Passed as centerY, this puts the vortex pivot one block above the block's base.
     */
    public static final float HOOPA_CENTER_Y = 1.0f; // The Hoopa ring's center height.
}
