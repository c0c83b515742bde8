// Stand-in for Cobblemon's PrimaryAnimation: an animation played in place of the pose's own, from a start time.
package com.cobblemon.mod.common.client.render.models.blockbench.animation;

public class PrimaryAnimation implements ActiveAnimation {
    private final ActiveAnimation animation;
    private float started;

    public PrimaryAnimation(ActiveAnimation animation) {
        this.animation = animation;
    }

    public ActiveAnimation getAnimation() { return animation; }

    public void setStarted(float started) { this.started = started; }

    @Override
    public float getDuration() { return animation.getDuration(); }
}
