// Stand-in for Cobblemon's Pose: one of a model's poses: what it serves, its named animations and what it plays.
package com.cobblemon.mod.common.client.render.models.blockbench.pose;

import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cobblemon.mod.common.client.render.models.blockbench.animation.PoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.entity.PoseType;

public class Pose {
    private final Set<PoseType> poseTypes;
    private final Map<String, BedrockAnimation> namedAnimations;
    private final List<PoseAnimation> animations;

    public Pose(Set<PoseType> poseTypes, Map<String, BedrockAnimation> namedAnimations, List<PoseAnimation> animations) {
        this.poseTypes = Set.copyOf(poseTypes);
        this.namedAnimations = Map.copyOf(namedAnimations);
        this.animations = List.copyOf(animations);
    }

    public Set<PoseType> getPoseTypes() { return poseTypes; }
    public Map<String, BedrockAnimation> getNamedAnimations() { return namedAnimations; }
    public List<PoseAnimation> getAnimations() { return animations; }
}
