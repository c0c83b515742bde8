// Stand-in for Cobblemon's BedrockEffectKeyframe: an effect an animation clip plays at a time (seconds into the clip).
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

public abstract class BedrockEffectKeyframe {
    private final float seconds;

    protected BedrockEffectKeyframe(float seconds) {
        this.seconds = seconds;
    }

    public float getSeconds() { return seconds; }
}
