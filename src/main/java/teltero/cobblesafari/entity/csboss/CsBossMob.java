/*
 * Base of the boss and its minions: a floating, unpushable mob that never despawns and carries two
 * synced values for the client. The species string picks the model, and the attack counter is
 * bumped by triggerAttackAnimation so a client that sees it change starts the animation.
 * Subclasses must call super in defineSynchedData so both values exist.
 */
package teltero.cobblesafari.entity.csboss;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/**
 * A Pokémon of the boss fight, the boss or one of its minions: drawn from its species' Cobblemon model, moved only
 * by the fight's code, and playing its attack animation when told to. Clients read the species and the attack
 * count (each new value starts the animation).
 */
public abstract class CsBossMob extends PathfinderMob {

    private static final EntityDataAccessor<String> DATA_SPECIES =
            SynchedEntityData.defineId(CsBossMob.class, EntityDataSerializers.STRING);
    private static final EntityDataAccessor<Integer> DATA_ATTACKS =
            SynchedEntityData.defineId(CsBossMob.class, EntityDataSerializers.INT);

    protected CsBossMob(EntityType<? extends CsBossMob> type, Level level) {
        super(type, level);
        // No gravity, so it stays at whatever height the fight code puts it.
        this.setNoGravity(true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        // Empty until a subclass or the fight sets a species.
        builder.define(DATA_SPECIES, "");
        builder.define(DATA_ATTACKS, 0);
    }

    public String getSpecies() {
        return entityData.get(DATA_SPECIES);
    }

    public void setSpecies(String species) {
        entityData.set(DATA_SPECIES, species);
    }

    /** How many attack animations were started; clients play one whenever it changes. */
    public int getAttackCount() {
        return entityData.get(DATA_ATTACKS);
    }

    public void triggerAttackAnimation() {
        // Only the change matters to clients, so even wrapping past the int limit still starts an
        // animation.
        entityData.set(DATA_ATTACKS, getAttackCount() + 1);
    }

    @Override
    public boolean isPushable() {
        // Other entities cannot shove it out of place.
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Never despawns when players are far, so the fight's mobs stay until removed.
        return false;
    }
}
