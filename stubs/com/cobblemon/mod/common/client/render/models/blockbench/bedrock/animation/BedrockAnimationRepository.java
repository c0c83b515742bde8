// Stand-in for Cobblemon's BedrockAnimationRepository: the animation files Cobblemon loads from its resources, by file
// name; here the host registers them.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import java.util.LinkedHashMap;
import java.util.Map;

public class BedrockAnimationRepository {
    public static final BedrockAnimationRepository INSTANCE = new BedrockAnimationRepository();

    private final Map<String, BedrockAnimationGroup> animationGroups = new LinkedHashMap<>();

    private BedrockAnimationRepository() {}

    public void register(String fileName, BedrockAnimationGroup group) {
        animationGroups.put(fileName, group);
    }
}
