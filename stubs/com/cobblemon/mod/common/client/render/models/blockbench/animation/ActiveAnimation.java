// Stand-in for Cobblemon's ActiveAnimation: an animation being played on a posed model.
package com.cobblemon.mod.common.client.render.models.blockbench.animation;

public interface ActiveAnimation {
    /** Its length in seconds, 0 when it has none of its own. */
    float getDuration();
}
