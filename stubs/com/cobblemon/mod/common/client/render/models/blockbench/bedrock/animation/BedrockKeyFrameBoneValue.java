// Stand-in for Cobblemon's BedrockKeyFrameBoneValue: a channel given by keyframes, keyed by their time in seconds.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import java.util.TreeMap;

import net.minecraft.world.phys.Vec3;

public class BedrockKeyFrameBoneValue extends TreeMap<Double, Vec3> implements BedrockBoneValue {
}
