// Stand-in for Cobblemon's particle space: where an emitter stands, given the model's root and the keyframe's locator.
package com.cobblemon.mod.common.api.snowstorm;

import com.cobblemon.mod.common.client.render.MatrixWrapper;

public class ParticleSpace {
    /** The emitter stands at the locator. */
    public MatrixWrapper initializeEmitterMatrix(MatrixWrapper root, MatrixWrapper locator) {
        return locator;
    }
}
