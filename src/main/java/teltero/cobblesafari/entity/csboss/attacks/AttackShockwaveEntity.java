/*
 * Grows a ring outward over the floor and hurts boss-battle participants when its band reaches
 * them. spawn() sets the colour, the damage and the filled and jumpable switches before it adds
 * the entity. Only the radius and the colour are synced, so the damage and the switches exist on
 * the server alone. Each server tick derives the radius from tickCount and pushes it to clients.
 * It then tests every living participant of the session against the band and a height window, and
 * records each one it hits so the same wave never hurts them twice.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.CsBossDamage;
import teltero.cobblesafari.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

/**
 * A shockwave spreading over the floor from where it is spawned, {@value #SPEED} blocks a tick for
 * {@value #LIFESPAN} ticks, drawn as a ring of the given colour (synced with its radius). Its front, a band
 * {@value #FRONT_WIDTH} wide, hurts each participant it reaches once; a filled wave hurts anyone inside it. A
 * jumpable wave passes under a participant more than {@value #JUMP_CLEARANCE} block above its floor.
 */
public class AttackShockwaveEntity extends AbstractAttackEntity {

	private static final int LIFESPAN = 40;
	private static final double SPEED = 0.5;
	private static final double FRONT_WIDTH = 1.0;
	private static final double JUMP_CLEARANCE = 1.0;
	private static final double HIT_HEIGHT = 2.0;

	private static final EntityDataAccessor<Float> DATA_RADIUS =
			SynchedEntityData.defineId(AttackShockwaveEntity.class, EntityDataSerializers.FLOAT);
	private static final EntityDataAccessor<Integer> DATA_COLOR =
			SynchedEntityData.defineId(AttackShockwaveEntity.class, EntityDataSerializers.INT);

	private float damage;
	private boolean filled;
	private boolean jumpable;
	/**
	 * UUIDs of the participants this wave has already hurt. Entries are never removed, so one wave
	 * damages each player at most once, even a filled wave they stay inside.
	 */
	private final Set<UUID> alreadyHit = new HashSet<>();

	public AttackShockwaveEntity(EntityType<? extends AttackShockwaveEntity> type, Level level) {
		super(type, level);
	}

	public static AttackShockwaveEntity spawn(ServerLevel level, double x, double y, double z, int sessionId,
			int colorRgb, float damage, boolean filled, boolean jumpable) {
		AttackShockwaveEntity e = new AttackShockwaveEntity(ModEntities.ATTACK_SHOCKWAVE, level);
		e.setSessionId(sessionId);
		e.entityData.set(DATA_COLOR, colorRgb);
		e.damage = damage;
		e.filled = filled;
		e.jumpable = jumpable;
		e.moveTo(x, y, z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_RADIUS, 0.0f);
		builder.define(DATA_COLOR, 0xFFFFFF);
	}

	public float getRadius() {
		return entityData.get(DATA_RADIUS);
	}

	public int getColorRgb() {
		return entityData.get(DATA_COLOR);
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}

	@Override
	protected void serverTick(ServerLevel level) {
		// The radius is rebuilt from the tick count rather than added up each tick. For example,
		// tick 10 gives 5.0 blocks, and by tick 40 it would be 20.
		double radius = tickCount * SPEED;
		entityData.set(DATA_RADIUS, (float) radius);
		BossBattleSession session = session();
		if (session == null) {
			return;
		}
		// Lower edge of the band. At radius 5.0 a ring covers distances from 4.0 to 5.0, and the
		// max keeps the edge at 0 while the radius is under one block.
		double inner = filled ? 0.0 : Math.max(0.0, radius - FRONT_WIDTH);
		for (ServerPlayer player : session.aliveParticipants(level)) {
			double dx = player.getX() - getX();
			double dz = player.getZ() - getZ();
			double d = Math.sqrt(dx * dx + dz * dz);
			double dy = player.getY() - getY();
			// Horizontal distance decides whether a player is in the band. Height must lie between
			// 2 below and 2 above the wave's floor, or at most 1 above when the wave is jumpable,
			// so a player jumping higher than that is passed under.
			if (alreadyHit.contains(player.getUUID()) || d > radius || d < inner
					|| dy < -HIT_HEIGHT || dy > (jumpable ? JUMP_CLEARANCE : HIT_HEIGHT)) {
				continue;
			}
			alreadyHit.add(player.getUUID());
			CsBossDamage.hurt(player, session, damage);
		}
	}

	/** Covers the whole ring. */
	@Override
	public AABB getBoundingBoxForCulling() {
		// Inflating by the radius on every side keeps the whole ring inside the box, so clients
		// don't cull it while its centre is off screen.
		return super.getBoundingBoxForCulling().inflate(getRadius());
	}
}
