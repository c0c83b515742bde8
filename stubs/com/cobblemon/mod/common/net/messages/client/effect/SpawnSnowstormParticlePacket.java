// Stand-in for Cobblemon's SpawnSnowstormParticlePacket: a bedrock particle effect at a point, sent to the players
// around it; the stand-in clients draw no particles, so nothing is sent.
package com.cobblemon.mod.common.net.messages.client.effect;

import kotlin.jvm.functions.Function1;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class SpawnSnowstormParticlePacket {
    private final ResourceLocation effectId;
    private final Vec3 position;

    public SpawnSnowstormParticlePacket(ResourceLocation effectId, Vec3 position) {
        this.effectId = effectId;
        this.position = position;
    }

    public ResourceLocation getEffectId() { return effectId; }
    public Vec3 getPosition() { return position; }

    /** Sends it to the players of that dimension within {@code distance}, but those {@code exclusionCondition} excludes. */
    public void sendToPlayersAround(double x, double y, double z, double distance, ResourceKey<Level> worldKey,
                                    Function1<ServerPlayer, Boolean> exclusionCondition) {
    }
}
