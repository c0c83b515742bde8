/*
 * Implements a tornado that is purely visual on its side. It holds a synced opacity starting at 1,
 * and its client tick spawns swirling clouds near the base plus occasional gusts higher up. spawn
 * only sets the session and position before adding the entity.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Tornade : emet des particules tourbillonnantes cote client et expose une
 * opacite synchronisee via {@link #setAlpha(float)}.
 */
public class AttackTornadoEntity extends AbstractAttackEntity {

	/**
	 * The lifespan is 300 ticks.
	 */
	private static final int LIFESPAN = 300;

	private static final EntityDataAccessor<Float> DATA_ALPHA =
			SynchedEntityData.defineId(AttackTornadoEntity.class, EntityDataSerializers.FLOAT);
	public AttackTornadoEntity(EntityType<? extends AttackTornadoEntity> type, Level level) {
		super(type, level);
	}

	public static AttackTornadoEntity spawn(ServerLevel level, double x, double y, double z, int sessionId) {
		AttackTornadoEntity e = new AttackTornadoEntity(ModEntities.ATTACK_TORNADO, level);
		e.setSessionId(sessionId);
		e.moveTo(x, y, z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_ALPHA, 1.0f);
	}

	public float getAlpha() {
		return entityData.get(DATA_ALPHA);
	}

	/** Regle l'opacite synchronisee de la tornade. */
	public void setAlpha(float alpha) {
		entityData.set(DATA_ALPHA, alpha);
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}

	@Override
	protected void clientTick() {
		// tourbillon de particules autour de la base, plus quelques rafales en hauteur
		for (int i = 0; i < 2; i++) {
			// The angle is uniform in [0, 2π) and the radius lies in [0.6, 1.4), so clouds appear
			// in a band around the base.
			double a = random.nextDouble() * Math.PI * 2.0;
			double r = 0.6 + random.nextDouble() * 0.8;
			// The velocity (-sin a, cos a) × 0.15 is perpendicular to the radius, which makes the
			// clouds circle the axis while rising at 0.05. For example, a = 0 puts the cloud at
			// offset (r, 0) with velocity (0, 0.05, 0.15).
			level().addParticle(ParticleTypes.CLOUD,
					getX() + Math.cos(a) * r, getY() + 0.1, getZ() + Math.sin(a) * r,
					-Math.sin(a) * 0.15, 0.05, Math.cos(a) * 0.15);
		}
		// On one tick in four, this adds a gust on the axis at a height between 1 and 3 above the
		// base.
		if (random.nextInt(4) == 0) {
			level().addParticle(ParticleTypes.SMALL_GUST,
					getX(), getY() + 1.0 + random.nextDouble() * 2.0, getZ(),
					0.0, 0.0, 0.0);
		}
	}
}
