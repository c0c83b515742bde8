// Stand-in for Cobblemon's BedrockPoseAnimation: a pose's animation that plays a bedrock clip.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import com.cobblemon.mod.common.client.render.models.blockbench.animation.PoseAnimation;

public class BedrockPoseAnimation extends PoseAnimation {
    private final BedrockAnimation animation;

    public BedrockPoseAnimation(BedrockAnimation animation) {
        this.animation = animation;
    }

    public BedrockAnimation getAnimation() { return animation; }
}
