/*
 * Flies an attack pile along a parabolic arc, placing it on each server tick at
 * positionAt(tickCount). On the tick tickCount reaches flightTicks it sprays particles at the
 * landing point, damages the battle's alive participants inside a vertical cylinder around it
 * through CsBossDamage, and discards itself. Its kind is synced as an ordinal so clients know
 * which pile to draw; the clients also trail flame particles along the synced position each tick.
 */
package teltero.cobblesafari.entity.csboss.attacks;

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
import net.minecraft.world.phys.Vec3;

/**
 * A pile thrown in an arc from {@code from} to {@code to}: a straight line raised by a parabola peaking
 * {@code arcHeight} above it halfway. It lands exactly {@code flightTicks} ticks after it is thrown, hurts the
 * participants within {@code impactRadius} blocks of the landing point, and is gone.
 */
public class AttackPileProjectileEntity extends AbstractAttackEntity {

	/** How far above or below the landing point a participant is still hit. */
	private static final double IMPACT_HEIGHT = 2.0;

	/**
	 * Stores the kind's ordinal; getKind maps it back.
	 */
	private static final EntityDataAccessor<Integer> DATA_KIND =
			SynchedEntityData.defineId(AttackPileProjectileEntity.class, EntityDataSerializers.INT);

	private Vec3 from = Vec3.ZERO;
	private Vec3 to = Vec3.ZERO;
	/**
	 * Starts at 1 so positionAt never divides by zero.
	 */
	private int flightTicks = 1;
	private double arcHeight;
	private int impactRadius;
	private float damage;

	public AttackPileProjectileEntity(EntityType<? extends AttackPileProjectileEntity> type, Level level) {
		super(type, level);
	}

	public static AttackPileProjectileEntity spawn(ServerLevel level, Vec3 from, Vec3 to, int sessionId, PileKind kind,
			int flightTicks, double arcHeight, int impactRadius, float damage) {
		AttackPileProjectileEntity e = new AttackPileProjectileEntity(ModEntities.ATTACK_PILE_PROJECTILE, level);
		e.setSessionId(sessionId);
		e.entityData.set(DATA_KIND, kind.ordinal());
		e.from = from;
		e.to = to;
		// Clamped so a zero or negative flight still lands on the first tick.
		e.flightTicks = Math.max(1, flightTicks);
		e.arcHeight = arcHeight;
		e.impactRadius = impactRadius;
		e.damage = damage;
		// Starts at the throw point before it is added to the world.
		e.moveTo(from.x, from.y, from.z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_KIND, 0);
	}

	public PileKind getKind() {
		PileKind[] all = PileKind.values();
		// floorMod keeps any stored number, even a negative one, inside the enum's range.
		return all[Math.floorMod(entityData.get(DATA_KIND), all.length)];
	}

	/** Where the pile is {@code t} ticks into its flight. */
	public Vec3 positionAt(int t) {
		// With 20 flight ticks and arcHeight 3, t=10 gives f=0.5 and a rise of 3*4*0.25=3 above
		// the line; t=20 gives f=1 and lands exactly on to.
		double f = Math.min(1.0, t / (double) flightTicks);
		Vec3 line = from.add(to.subtract(from).scale(f));
		// The 4f(1-f) factor is 0 at both ends and 1 halfway, so the peak is exactly arcHeight.
		return line.add(0.0, arcHeight * 4.0 * f * (1.0 - f), 0.0);
	}

	@Override
	protected int maxLifespan() {
		// One tick more than the flight, so the landing tick always runs.
		return flightTicks + 1;
	}

	@Override
	protected void serverTick(ServerLevel level) {
		// tickCount is 1 on the first tick, so the pile lands on its flightTicks-th tick.
		Vec3 p = positionAt(tickCount);
		setPos(p.x, p.y, p.z);
		// Still in flight: only the position moves this tick.
		if (tickCount < flightTicks) {
			return;
		}
		level.sendParticles(ParticleTypes.LAVA, to.x, to.y, to.z, 12, 0.6, 0.2, 0.6, 0.1);
		BossBattleSession session = session();
		// No damage when the battle has already ended, though the particles still play.
		if (session != null) {
			for (ServerPlayer player : session.aliveParticipants(level)) {
				double dx = player.getX() - to.x;
				double dz = player.getZ() - to.z;
				// A cylinder test: with radius 3, dx=2 and dz=2 give 8 <= 9, a hit, if the player
				// is within 2 blocks up or down.
				if (dx * dx + dz * dz <= impactRadius * impactRadius && Math.abs(player.getY() - to.y) <= IMPACT_HEIGHT) {
					CsBossDamage.hurt(player, session, damage);
				}
			}
		}
		// Gone on its landing tick, so the extra lifespan tick is never needed in normal flight.
		discard();
	}

	@Override
	protected void clientTick() {
		// One flame per client tick marks the arc as it flies.
		level().addParticle(ParticleTypes.FLAME, getX(), getY(), getZ(), 0.0, 0.0, 0.0);
	}
}
