// Stand-in for Cobblemon's BedrockAnimation: one clip of a model's bedrock animation file.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import java.util.Map;

public class BedrockAnimation {
    private final String name;
    private final boolean shouldLoop;
    private final double animationLength;
    private final Map<String, BedrockBoneTimeline> boneTimelines;

    /** {@code animationLength} is in seconds, 0 or less when the file gives none. */
    public BedrockAnimation(String name, boolean shouldLoop, double animationLength, Map<String, BedrockBoneTimeline> boneTimelines) {
        this.name = name;
        this.shouldLoop = shouldLoop;
        this.animationLength = animationLength;
        this.boneTimelines = Map.copyOf(boneTimelines);
    }

    public String getName() { return name; }
    public boolean getShouldLoop() { return shouldLoop; }
    public double getAnimationLength() { return animationLength; }
    public Map<String, BedrockBoneTimeline> getBoneTimelines() { return boneTimelines; }
}
