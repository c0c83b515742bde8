// Stand-in for Cobblemon's BedrockAnimation: one clip of a model's bedrock animation file.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import java.util.List;
import java.util.Map;

public class BedrockAnimation {
    private final String name;
    private final boolean shouldLoop;
    private final double animationLength;
    private final Map<String, BedrockBoneTimeline> boneTimelines;
    private final List<BedrockEffectKeyframe> effects;

    /** {@code animationLength} is in seconds, 0 or less when the file gives none. */
    public BedrockAnimation(String name, boolean shouldLoop, double animationLength, Map<String, BedrockBoneTimeline> boneTimelines) {
        this(name, shouldLoop, animationLength, boneTimelines, List.of());
    }

    /** With the effects (particles) the clip plays at their times. */
    public BedrockAnimation(String name, boolean shouldLoop, double animationLength, Map<String, BedrockBoneTimeline> boneTimelines,
                            List<BedrockEffectKeyframe> effects) {
        this.name = name;
        this.shouldLoop = shouldLoop;
        this.animationLength = animationLength;
        this.boneTimelines = Map.copyOf(boneTimelines);
        this.effects = List.copyOf(effects);
    }

    public String getName() { return name; }
    public boolean getShouldLoop() { return shouldLoop; }
    public double getAnimationLength() { return animationLength; }
    public Map<String, BedrockBoneTimeline> getBoneTimelines() { return boneTimelines; }
    public List<BedrockEffectKeyframe> getEffects() { return effects; }
}
