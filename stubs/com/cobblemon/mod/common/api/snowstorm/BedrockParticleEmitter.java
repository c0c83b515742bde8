// Stand-in for Cobblemon's BedrockParticleEmitter: an effect's emitter and the space its particles live in.
package com.cobblemon.mod.common.api.snowstorm;

public class BedrockParticleEmitter {
    private final ParticleSpace space = new ParticleSpace();

    public ParticleSpace getSpace() { return space; }
}
