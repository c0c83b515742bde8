// Stand-in for Cobblemon's BedrockParticleEffect: a particle effect file, known by its id, and its emitter.
package com.cobblemon.mod.common.api.snowstorm;

import net.minecraft.resources.ResourceLocation;

public class BedrockParticleEffect {
    private final ResourceLocation id;
    private final BedrockParticleEmitter emitter = new BedrockParticleEmitter();

    public BedrockParticleEffect(ResourceLocation id) {
        this.id = id;
    }

    public ResourceLocation getId() { return id; }
    public BedrockParticleEmitter getEmitter() { return emitter; }
}
