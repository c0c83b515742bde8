// Stand-in for Cobblemon's BedrockBoneValue: how one of a bone's channels moves over a clip.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

public interface BedrockBoneValue {
}
