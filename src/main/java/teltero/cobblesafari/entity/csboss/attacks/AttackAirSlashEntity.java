/*
 * Drives a straight-moving wave attack. spawn stores a per-tick velocity and a damage amount, and
 * derives a synced heading angle from that velocity. Each server tick moves the wave by the
 * velocity, then tests a thin box under it against the session's alive participants. A UUID set
 * ensures each player is damaged at most once. The client side only emits cloud particles.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * air_slash : vague lineaire qui avance a vitesse constante et blesse
 * une seule fois chaque participant qu'elle traverse.
 */
public class AttackAirSlashEntity extends AbstractAttackEntity {

	private static final int LIFESPAN = 60;
	/**
	 * The hit box reaches 0.8 on each side in X and Z, giving a 1.6 by 1.6 footprint, and rises
	 * HEIGHT above the entity's Y.
	 */
	private static final double HALF_WIDTH = 0.8D;
	private static final double HEIGHT = 0.5D;

	/**
	 * Only the heading is synced; velocity and damage exist solely on the server-side instance.
	 */
	private static final EntityDataAccessor<Float> DATA_HEADING =
			SynchedEntityData.defineId(AttackAirSlashEntity.class, EntityDataSerializers.FLOAT);

	private Vec3 velocity = Vec3.ZERO;
	private float damage;
	/**
	 * It is never cleared, so a player stays immune to this wave for the rest of its life after
	 * the first hit.
	 */
	private final Set<UUID> alreadyHit = new HashSet<>();

	public AttackAirSlashEntity(EntityType<? extends AttackAirSlashEntity> type, Level level) {
		super(type, level);
	}

	/** Cree la vague et la propulse (velocity = bloc/tick). */
	public static AttackAirSlashEntity spawn(ServerLevel level, Vec3 pos, int sessionId, Vec3 velocity, float damage) {
		AttackAirSlashEntity e = new AttackAirSlashEntity(ModEntities.ATTACK_AIR_SLASH, level);
		e.setSessionId(sessionId);
		e.velocity = velocity;
		e.damage = damage;
		// The heading is atan2(z, x) in degrees, measured from +X toward +Z: a velocity of (0, 0,
		// 0.5) gives 90 and (-0.5, 0, 0) gives 180. A zero velocity gives 0.
		e.entityData.set(DATA_HEADING, (float) java.lang.Math.toDegrees(java.lang.Math.atan2(velocity.z, velocity.x)));
		e.moveTo(pos.x, pos.y, pos.z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	public float getHeading() {
		return entityData.get(DATA_HEADING);
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_HEADING, 0.0f);
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}

	@Override
	protected void serverTick(ServerLevel level) {
		// The move comes before the session check, so the wave keeps travelling even when
		// session() returns null.
		setPos(getX() + velocity.x, getY() + velocity.y, getZ() + velocity.z);
		BossBattleSession session = session();
		if (session == null) return;
		// For example, a wave at (10, 64, 5) covers x 9.2 to 10.8, y 64 to 64.5 and z 4.2 to 5.8.
		AABB box = new AABB(getX() - HALF_WIDTH, getY(), getZ() - HALF_WIDTH,
				getX() + HALF_WIDTH, getY() + HEIGHT, getZ() + HALF_WIDTH);
		for (ServerPlayer p : session.aliveParticipants(level)) {
			// The UUID is recorded before hurt is called, so the player is marked even if the
			// damage call has further effects.
			if (!alreadyHit.contains(p.getUUID()) && p.getBoundingBox().intersects(box)) {
				alreadyHit.add(p.getUUID());
				CsBossDamage.hurt(p, session, damage);
			}
		}
	}

	@Override
	protected void clientTick() {
		// Spawns a cloud on about half of the client ticks.
		if (random.nextInt(2) == 0) {
			level().addParticle(ParticleTypes.CLOUD, getX(), getY() + 0.2, getZ(), 0.0, 0.0, 0.0);
		}
	}
}
