/*
 * Gives boss attack entities a shared tick loop: the server runs serverTick, then discards the
 * entity once tickCount reaches maxLifespan, while clients run clientTick only. A session id set
 * at spawn lets subclasses find their battle through BossBattleManager. The entity ignores physics
 * and gravity, refuses damage and picking, and defines no synced or saved data of its own.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import teltero.cobblesafari.csboss.BossBattleManager;
import teltero.cobblesafari.csboss.BossBattleSession;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Base of the CS boss fight's attack entities: markers and hazards stamped with the id of the boss session that
 * spawned them. They cannot be hit or picked, save nothing, and the server discards them once they have lived
 * {@link #maxLifespan()} ticks. Subclasses act through {@link #serverTick} and {@link #clientTick}.
 */
public abstract class AbstractAttackEntity extends Entity {

	/**
	 * -1 until setSessionId is called.
	 */
	private int sessionId = -1;

	protected AbstractAttackEntity(EntityType<?> type, Level level) {
		super(type, level);
		// No collision handling, so subclasses can set the position freely.
		this.noPhysics = true;
		this.setNoGravity(true);
		// Marked invulnerable as well as refusing hurt below.
		this.setInvulnerable(true);
	}

	protected void setSessionId(int sessionId) {
		this.sessionId = sessionId;
	}

	/** The battle that spawned the entity, or null once it has ended (or for an entity loaded from a save). */
	@Nullable
	protected BossBattleSession session() {
		return BossBattleManager.getSession(sessionId);
	}

	/** Ticks the entity lives on the server before it is discarded. */
	protected abstract int maxLifespan();

	/** Runs every server tick of the entity's life, the last one included. */
	protected void serverTick(ServerLevel level) {
	}

	/** Runs every client tick (particles). */
	protected void clientTick() {
	}

	@Override
	public void tick() {
		super.tick();
		// Only the server counts lifespan and discards; clients follow the server's removal.
		if (this.level() instanceof ServerLevel level) {
			serverTick(level);
			// A lifespan of 60 gives 60 server ticks, the discard coming at the end of the 60th.
			if (!this.isRemoved() && this.tickCount >= maxLifespan()) {
				// The isRemoved check skips a second discard when serverTick already removed the
				// entity.
				this.discard();
			}
		} else {
			clientTick();
		}
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Attacks cannot be damaged by anything.
		return false;
	}

	@Override
	public boolean isPickable() {
		return false;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
	}
}
