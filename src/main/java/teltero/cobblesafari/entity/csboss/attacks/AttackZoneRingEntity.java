/*
 * Places a ground ring with synced inner and outer radii, RGB colour and opacity, plus a
 * per-instance lifespan. spawn writes all of these before adding the entity. The lifespan is a
 * plain field, not synced data, so client instances keep the default. The culling box is inflated
 * by the outer radius so the full ring stays rendered.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * Anneau au sol (rayons interieur et exterieur, couleur et opacite
 * synchronises), avec une duree de vie choisie a la creation.
 */
public class AttackZoneRingEntity extends AbstractAttackEntity {

	private static final EntityDataAccessor<Float> DATA_INNER =
			SynchedEntityData.defineId(AttackZoneRingEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> DATA_OUTER =
			SynchedEntityData.defineId(AttackZoneRingEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Integer> DATA_COLOR =
			SynchedEntityData.defineId(AttackZoneRingEntity.class, EntityDataSerializers.INT);
	private static final EntityDataAccessor<Float> DATA_ALPHA =
			SynchedEntityData.defineId(AttackZoneRingEntity.class, EntityDataSerializers.FLOAT);

	/**
	 * The value 300 is kept only by instances not created through spawn, including client copies,
	 * because this field is never synced.
	 */
	private int lifespan = 300;

	public AttackZoneRingEntity(EntityType<? extends AttackZoneRingEntity> type, Level level) {
		super(type, level);
	}

	/**
	 * Cree l'anneau au sol.
	 */
	public static AttackZoneRingEntity spawn(ServerLevel level, double x, double floorY, double z, int sessionId,
			float inner, float outer, int colorRgb, float alpha, int lifespan) {
		AttackZoneRingEntity e = new AttackZoneRingEntity(ModEntities.ATTACK_ZONE_RING, level);
		e.setSessionId(sessionId);
		// The lifespan is stored as given, with no range check.
		e.lifespan = lifespan;
		e.entityData.set(DATA_INNER, inner);
		e.entityData.set(DATA_OUTER, outer);
		// The colour is a packed RGB int; its default, 0xFFFFFF, is white.
		e.entityData.set(DATA_COLOR, colorRgb);
		e.entityData.set(DATA_ALPHA, alpha);
		e.moveTo(x, floorY, z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// The defaults are inner radius 0, outer radius 1, white and half opacity, used when spawn
		// has not set the values.
		builder.define(DATA_INNER, 0.0f);
		builder.define(DATA_OUTER, 1.0f);
		builder.define(DATA_COLOR, 0xFFFFFF);
		builder.define(DATA_ALPHA, 0.5f);
	}

	public float getInner() { return entityData.get(DATA_INNER); }
	public float getOuter() { return entityData.get(DATA_OUTER); }
	public int getColorRgb() { return entityData.get(DATA_COLOR); }
	public float getAlpha() { return entityData.get(DATA_ALPHA); }

	/** Regle l'opacite synchronisee de l'anneau. */
	public void setAlpha(float alpha) {
		// Call this on the server so the change is synced to clients.
		entityData.set(DATA_ALPHA, alpha);
	}

	@Override
	protected int maxLifespan() {
		return lifespan;
	}

	/** Elargit la zone de culling pour couvrir tout l'anneau. */
	@Override
	public AABB getBoundingBoxForCulling() {
		// Grows the box by the outer radius on every side; an outer radius of 6 adds 6 blocks to
		// each side.
		return super.getBoundingBoxForCulling().inflate(getOuter());
	}
}
