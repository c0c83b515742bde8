/*
 * Ties a stationary, gravity-free boss mob to the battle code: each server tick hands the boss to
 * BossBattleManager, which runs its arena and session. Damage is only let through while that
 * manager reports a session for this boss that is fighting, and only while the synced vanished
 * flag is off. A hit that would bring health to zero or below instead sets health to 1 and calls
 * defeat on the session. The definition chooses the species the client draws.
 */
package teltero.cobblesafari.entity.csboss;

import teltero.cobblesafari.csboss.BossBattleManager;
import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.csboss.BossDefinition;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * The boss. It stands where it was placed, and its battle starts when a player who can fight steps into its arena.
 * It can be hurt only while its battle is on and it is not vanished; its last hit does not kill it but makes it
 * flee, which wins the battle.
 */
public class CsBossEntity extends CsBossMob {

    /**
     * Synced so clients can also see and honour the vanished state, e.g. for picking.
     */
    private static final EntityDataAccessor<Boolean> DATA_VANISHED =
            SynchedEntityData.defineId(CsBossEntity.class, EntityDataSerializers.BOOLEAN);

    /**
     * Starts at the default so the species and the battle code always have a definition.
     */
    private BossDefinition definition = BossDefinition.DEFAULT;

    public CsBossEntity(EntityType<? extends CsBossEntity> type, Level level) {
        super(type, level);
        // Sets the species at construction so a fresh boss already has a model to draw.
        setSpecies(definition.specie());
    }

    public static AttributeSupplier.Builder createAttributes() {
        // 300 health; full knockback resistance and zero movement speed keep it where it was
        // placed.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 300.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_VANISHED, false);
    }

    public BossDefinition getDefinition() {
        return definition;
    }

    /** Sets what the boss is and how it fights; a battle already running keeps the definition it started with. */
    public void setDefinition(BossDefinition definition) {
        this.definition = definition;
        // The species changes along with the definition.
        setSpecies(definition.specie());
    }

    public boolean isVanished() {
        return entityData.get(DATA_VANISHED);
    }

    /** A vanished boss is gone from the fight (its minions act for it) and cannot be hit. */
    public void setVanished(boolean vanished) {
        entityData.set(DATA_VANISHED, vanished);
    }

    @Override
    public void tick() {
        super.tick();
        // Battle logic runs only on the server and stops once the boss is removed.
        if (level() instanceof ServerLevel level && !isRemoved()) {
            BossBattleManager.onBossTick(level, this);
        }
    }

    @Override
    public boolean isPickable() {
        // A vanished boss cannot be targeted by the crosshair.
        return super.isPickable() && !isVanished();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        // Clients never apply damage; the server decides.
        if (level().isClientSide || isVanished()) {
            return false;
        }
        BossBattleSession session = BossBattleManager.sessionOf(this);
        // Outside a fighting session the boss takes no damage at all.
        if (session == null || !session.isFighting()) {
            return false;
        }
        // With 300 health a 40 hit goes through normally; with 30 health a 30 or larger hit takes
        // the flee branch.
        if (amount < getHealth()) {
            return super.hurt(source, amount);
        }
        // The last hit leaves the boss at 1 health: it flees instead of dying.
        setHealth(1.0F);
        // The session handles the win; the boss stays alive at 1 health.
        session.defeat();
        return true;
    }
}
