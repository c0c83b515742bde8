/*
 * Implements a bell that session participants break by hitting it. On the server, hurt counts one
 * hit for each accepted blow from a non-discarded participant of the bell's session, syncs the
 * count and rings. The third hit, or a call to breakByBalm, runs breakBell. breakBell sets the
 * broken flag, emits gold-block particles and a low bell sound, then discards the entity. The
 * broken flag and isRemoved together stop hits from being counted, or the bell from breaking,
 * after it has broken.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.ParticipantState;
import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;

/**
 * Cloche attaquable : les participants actifs de la session peuvent la frapper ;
 * elle se casse apres {@value #HITS_TO_BREAK} coups, ou immediatement via
 * {@link #breakByBalm()}.
 */
public class AttackBellEntity extends AbstractAttackEntity {

	/** Nombre de coups necessaires pour casser la cloche. */
	public static final int HITS_TO_BREAK = 3;

	/** Duree de vie (en ticks). */
	private static final int LIFESPAN = 320;

	/**
	 * The hit count is synced so clients can read it through getHits.
	 */
	private static final EntityDataAccessor<Integer> DATA_HITS =
			SynchedEntityData.defineId(AttackBellEntity.class, EntityDataSerializers.INT);

	/**
	 * This flag is set only in breakBell and is not synced, so on the client isBroken depends on
	 * isRemoved alone.
	 */
	private boolean broken;

	public AttackBellEntity(EntityType<? extends AttackBellEntity> type, Level level) {
		super(type, level);
	}

	public static AttackBellEntity spawn(ServerLevel level, double x, double y, double z, int sessionId) {
		AttackBellEntity e = new AttackBellEntity(ModEntities.ATTACK_BELL, level);
		e.setSessionId(sessionId);
		e.setPos(x, y, z);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		builder.define(DATA_HITS, 0);
	}

	public int getHits() {
		return entityData.get(DATA_HITS);
	}

	public boolean isBroken() {
		// Returns true after breakBell, or once the entity has been removed by any path.
		return broken || isRemoved();
	}

	/**
	 * The bell is pickable while it is in the world, which lets players target it with melee.
	 */
	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	public boolean isAttackable() {
		return true;
	}

	/**
	 * This override and the one below both return false, so no damage source is rejected before
	 * hurt applies its own participant checks.
	 */
	@Override
	public boolean isInvulnerableTo(DamageSource source) {
		return false;
	}

	@Override
	public boolean isInvulnerable() {
		return false;
	}

	/** Compte un coup par participant actif ; la cloche casse au {@value #HITS_TO_BREAK}e coup. */
	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Calls on the client, calls after the bell has broken, and sources whose causing entity
		// is not a ServerPlayer all fall through to false.
		if (!level().isClientSide && !isBroken()
				&& source.getEntity() instanceof ServerPlayer attacker) {
			// Seuls les participants non ecartes de la session peuvent frapper la cloche.
			BossBattleSession s = session();
			// st is null when the session is gone or the attacker's UUID is not a participant.
			ParticipantState st = s == null ? null : s.getParticipants().get(attacker.getUUID());
			if (st == null || st.discarded) return false;
			// The damage amount is ignored and each accepted blow counts as one: the count goes 0
			// to 1 to 2 to 3, and the third blow breaks the bell.
			int hits = getHits() + 1;
			entityData.set(DATA_HITS, hits);
			level().playSound(null, getX(), getY() + 1.5, getZ(),
					SoundEvents.BELL_BLOCK, SoundSource.HOSTILE, 0.8f, 1.4f);
			// Uses >= so that a count already at or past the threshold still breaks the bell.
			if (hits >= HITS_TO_BREAK) {
				breakBell();
			}
			return true;
		}
		return false;
	}

	/** Casse immediatement la cloche (cote serveur uniquement). */
	public void breakByBalm() {
		// Checking isBroken makes repeated calls, or a call after the third hit, do nothing.
		if (level().isClientSide || isBroken()) return;
		breakBell();
	}

	private void breakBell() {
		broken = true;
		// Particles and sound are broadcast through ServerLevel; on any other level the bell is
		// still flagged broken and discarded.
		if (level() instanceof ServerLevel sl) {
			sl.sendParticles(new BlockParticleOption(ParticleTypes.BLOCK, Blocks.GOLD_BLOCK.defaultBlockState()),
					getX(), getY() + 1.2, getZ(), 60, 0.8, 0.8, 0.8, 0.2);
			sl.playSound(null, getX(), getY() + 1.0, getZ(),
					SoundEvents.BELL_BLOCK, SoundSource.HOSTILE, 1.2f, 0.6f);
		}
		// The bell is discarded last because the effects above read its position.
		discard();
	}
}
