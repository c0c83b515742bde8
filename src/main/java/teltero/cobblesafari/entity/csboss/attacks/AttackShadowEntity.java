/*
 * Marks on the ground where an incoming attack will land, and syncs one flag, large or small, to
 * clients, who read it through isLarge(). spawn() sets the session and the size before it adds the
 * entity to the level. The parent class reads maxLifespan() to decide when the shadow goes if no
 * impact removes it first.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/**
 * Ground shadow marking where an incoming projectile will land; large or small (synced). The attack discards it on
 * impact; otherwise it goes after {@value #LIFESPAN} ticks.
 */
public class AttackShadowEntity extends AbstractAttackEntity {

	private static final int LIFESPAN = 100;

	private static final EntityDataAccessor<Boolean> DATA_LARGE =
			SynchedEntityData.defineId(AttackShadowEntity.class, EntityDataSerializers.BOOLEAN);

	public AttackShadowEntity(EntityType<? extends AttackShadowEntity> type, Level level) {
		super(type, level);
	}

	public static AttackShadowEntity spawn(ServerLevel level, double x, double y, double z, int sessionId, boolean large) {
		AttackShadowEntity e = new AttackShadowEntity(ModEntities.ATTACK_SHADOW, level);
		e.setSessionId(sessionId);
		// Set before addFreshEntity, so the size is already part of the entity's data when clients
		// first receive it.
		e.entityData.set(DATA_LARGE, large);
		e.moveTo(x, y, z, 0.0f, 0.0f);
		level.addFreshEntity(e);
		return e;
	}

	@Override
	protected void defineSynchedData(SynchedEntityData.Builder builder) {
		super.defineSynchedData(builder);
		// Defaults to small. The key has to be defined here, because entity data rejects a set()
		// on a key that was never defined.
		builder.define(DATA_LARGE, false);
	}

	public boolean isLarge() {
		return entityData.get(DATA_LARGE);
	}

	@Override
	protected int maxLifespan() {
		return LIFESPAN;
	}
}
