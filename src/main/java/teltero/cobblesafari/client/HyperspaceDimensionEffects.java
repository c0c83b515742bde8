/*
 * Client sky settings for a dimension: a NaN cloud height (no clouds), no sky, a forced bright
 * lightmap, fog darkened to 15% of its color, and never thick fog.
 */
package teltero.cobblesafari.client;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;

public class HyperspaceDimensionEffects extends DimensionSpecialEffects {

    public HyperspaceDimensionEffects() {
        super(Float.NaN, false, SkyType.NONE, true, false);
    }

    @Override
    public Vec3 getBrightnessDependentFogColor(Vec3 color, float sunHeight) {
        return color.scale(0.15F);
    }

    @Override
    public boolean isFoggyAt(int x, int z) {
        return false;
    }
}
