// Stand-in for Cobblemon's ParticleStorm: a live particle effect that keeps emitting while its source says it is
// alive; once not, it despawns. It spawns nothing visible here, but lives among the client's particles.
package com.cobblemon.mod.common.client.particle;

import com.bedrockk.molang.runtime.MoLangRuntime;
import com.cobblemon.mod.common.api.snowstorm.BedrockParticleEffect;
import com.cobblemon.mod.common.client.render.MatrixWrapper;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector4f;

public class ParticleStorm extends Particle {
    private final BedrockParticleEffect effect;
    private final MatrixWrapper emitterSpaceMatrix;
    private final Function0<Boolean> sourceAlive;
    private final Function0<Unit> onDespawn;
    private final MoLangRuntime runtime;

    public ParticleStorm(BedrockParticleEffect effect, MatrixWrapper emitterSpaceMatrix, MatrixWrapper locatorSpaceMatrix,
                         ClientLevel world, Function0<Vec3> sourceVelocity, Function0<Boolean> sourceAlive,
                         Function0<Boolean> sourceVisible, @Nullable Function1<Particle, Unit> onNewParticle,
                         Function0<Unit> onDespawn, Function0<Vector4f> getParticleColor, MoLangRuntime runtime,
                         @Nullable Entity entity) {
        // This stub ignores locatorSpaceMatrix, sourceVelocity, sourceVisible, onNewParticle,
        // getParticleColor and entity; Cobblemon's ParticleStorm uses them for the particles it
        // emits.
        super(world, 0.0, 0.0, 0.0);
        this.effect = effect;
        this.emitterSpaceMatrix = emitterSpaceMatrix;
        this.sourceAlive = sourceAlive;
        this.onDespawn = onDespawn;
        this.runtime = runtime;
    }

    public BedrockParticleEffect getEffect() { return effect; }

    public MoLangRuntime getRuntime() { return runtime; }

    public void spawn() {
        Minecraft.getInstance().particleEngine.add(this);
    }

    @Override
    public void tick() {
        if (isAlive() && !sourceAlive.invoke()) {
            remove();
            onDespawn.invoke();
        }
    }
}
