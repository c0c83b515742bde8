// Stand-in for Cobblemon's BedrockParticleKeyframe: a particle effect a clip starts at a locator, with the scripts run
// on the effect's runtime first.
package com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation;

import java.util.List;

import com.bedrockk.molang.Expression;
import com.cobblemon.mod.common.api.snowstorm.BedrockParticleEffect;

public class BedrockParticleKeyframe extends BedrockEffectKeyframe {
    private final BedrockParticleEffect effect;
    private final String locator;
    private final List<Expression> scripts;

    public BedrockParticleKeyframe(float seconds, BedrockParticleEffect effect, String locator, List<Expression> scripts) {
        super(seconds);
        this.effect = effect;
        this.locator = locator;
        this.scripts = List.copyOf(scripts);
    }

    public BedrockParticleEffect getEffect() { return effect; }
    public String getLocator() { return locator; }
    public List<Expression> getScripts() { return scripts; }
}
