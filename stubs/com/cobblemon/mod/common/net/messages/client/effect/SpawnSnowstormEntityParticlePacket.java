// Stand-in for Cobblemon's SpawnSnowstormEntityParticlePacket: a particle effect on an entity's locators.
package com.cobblemon.mod.common.net.messages.client.effect;

import java.util.List;

import com.cobblemon.mod.common.api.net.NetworkPacket;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class SpawnSnowstormEntityParticlePacket extends NetworkPacket {
    private final ResourceLocation effectId;
    private final int sourceEntityId;
    private final List<String> locators;

    public SpawnSnowstormEntityParticlePacket(ResourceLocation effectId, int sourceEntityId, List<String> locators,
                                              @Nullable Integer targetedEntityId, List<String> sourceLocators) {
        // This stub drops targetedEntityId and sourceLocators; Cobblemon's packet keeps and sends
        // them.
        this.effectId = effectId;
        this.sourceEntityId = sourceEntityId;
        this.locators = locators;
    }

    public ResourceLocation getEffectId() { return effectId; }
    public int getSourceEntityId() { return sourceEntityId; }
    public List<String> getLocators() { return locators; }
}
