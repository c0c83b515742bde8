// Stand-in for Cobblemon's PoseAnimation: an animation a pose plays while it is held.
package com.cobblemon.mod.common.client.render.models.blockbench.animation;

public abstract class PoseAnimation {
}
