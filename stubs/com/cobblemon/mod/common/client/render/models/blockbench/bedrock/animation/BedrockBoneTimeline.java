// Stand-in for Cobblemon's BedrockBoneTimeline: one bone's position, rotation and scale over a clip.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

public record BedrockBoneTimeline(BedrockBoneValue position, BedrockBoneValue rotation, BedrockBoneValue scale) {
    public BedrockBoneValue getPosition() { return position; }
    public BedrockBoneValue getRotation() { return rotation; }
    public BedrockBoneValue getScale() { return scale; }
}
