/*
 * Places a ground marker for a lane. spawn writes a heading in degrees, a length and a width into
 * synced data, then places the entity at floor height. Clients read these values through the
 * getters. setAlpha updates a synced opacity that starts at 0, so the shadow is fully transparent
 * until a caller raises it. There is no tick logic; only the culling box is widened, by the
 * length, so the whole lane stays rendered.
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
 * Ombre au sol signalant une piste (rectangle oriente de longueur et largeur
 * donnees). L'opacite est synchronisee via {@link #setAlpha(float)}.
 */
public class AttackLaneShadowEntity extends AbstractAttackEntity {

	private static final EntityDataAccessor<Float> DATA_LENGTH =
			SynchedEntityData.defineId(AttackLaneShadowEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> DATA_WIDTH =
			SynchedEntityData.defineId(AttackLaneShadowEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> DATA_HEADING =
			SynchedEntityData.defineId(AttackLaneShadowEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Float> DATA_ALPHA =
			SynchedEntityData.defineId(AttackLaneShadowEntity.class, EntityDataSerializers.FLOAT);

	/**
	 * The lifespan is 200 ticks, which is 10 seconds at 20 ticks per second.
	 */
	private static final int LIFESPAN = 200;

	public AttackLaneShadowEntity(EntityType<? extends AttackLaneShadowEntity> type, Level level) {
		super(type, level);
	}

	/** Cree l'ombre-piste au sol. */
	public static AttackLaneShadowEntity spawn(ServerLevel level, double x, double floorY, double z,
			int sessionId, float headingDeg, float length, float width) {
		AttackLaneShadowEntity e = new AttackLaneShadowEntity(ModEntities.ATTACK_LANE_SHADOW, level);
		e.setSessionId(sessionId);
		// These values are set before addFreshEntity, so they are part of the entity's data when
		// it is added to the level.
		e.entityData.set(DATA_HEADING, headingDeg);
		e.entityData.set(DATA_LENGTH, length);
		e.entityData.set(DATA_WIDTH, width);
		e.moveTo(x, floorY, z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// These defaults apply to any instance whose values were never set, such as one built only
		// through the constructor.
		builder.define(DATA_LENGTH, 1.0f);
		builder.define(DATA_WIDTH, 1.5f);
		builder.define(DATA_HEADING, 0.0f);
		builder.define(DATA_ALPHA, 0.0f);
	}

	public float getLength() {
		return entityData.get(DATA_LENGTH);
	}

	public float getWidth() {
		return entityData.get(DATA_WIDTH);
	}

	public float getHeading() {
		return entityData.get(DATA_HEADING);
	}

	public float getAlpha() {
		return entityData.get(DATA_ALPHA);
	}

	/** Regle l'opacite synchronisee de l'ombre. */
	public void setAlpha(float alpha) {
		// Call this on the server; the new opacity reaches clients through the synced data.
		entityData.set(DATA_ALPHA, alpha);
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}

	/** Elargit la zone de culling pour couvrir toute la piste. */
	@Override
	public AABB getBoundingBoxForCulling() {
		// Grows the box by the lane length on every side, so the lane is covered whatever its
		// heading. For example, a length of 12 adds 12 blocks to each side.
		return super.getBoundingBoxForCulling().inflate(getLength());
	}
}
