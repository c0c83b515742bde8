/*
 * Defines the minion mob that boss attacks spawn and steer. Its forced pose and drawn height are
 * synced so clients can draw it, while the Balm proxy flag is a plain field set by the attack
 * code. Turning sets yaw, body yaw and head yaw together, either at once or capped per tick so
 * repeated calls sweep smoothly toward a point.
 */
package teltero.cobblesafari.entity.csboss;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * A minion an attack spawns and moves: a Pokémon drawn {@link #getModelHeight()} blocks tall in a pose the attack
 * forces (0 vanishing, 1 running, 2 diving). A Balm proxy stands in for the hidden boss.
 */
public class CsBossMinionEntity extends CsBossMob {

    /** The most a minion turns in one tick when it faces a target smoothly. */
    private static final float TURN_PER_TICK = 30.0F;

    /**
     * The pose number the client draws.
     */
    private static final EntityDataAccessor<Integer> DATA_POSE =
            SynchedEntityData.defineId(CsBossMinionEntity.class, EntityDataSerializers.INT);
    /**
     * Drawn height in blocks, 2 unless an attack sets it.
     */
    private static final EntityDataAccessor<Float> DATA_HEIGHT =
            SynchedEntityData.defineId(CsBossMinionEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Not synced entity data, so only the side that sets it knows it, and it is not saved.
     */
    private boolean balmProxy;

    public CsBossMinionEntity(EntityType<? extends CsBossMinionEntity> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Low health and no movement of its own; attacks move it.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 20.0)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0)
                .add(Attributes.MOVEMENT_SPEED, 0.0);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_POSE, 0);
        builder.define(DATA_HEIGHT, 2.0F);
    }

    public int getForcedPose() {
        return entityData.get(DATA_POSE);
    }

    public void setForcedPose(int pose) {
        entityData.set(DATA_POSE, pose);
    }

    public float getModelHeight() {
        return entityData.get(DATA_HEIGHT);
    }

    public void setModelHeight(float height) {
        entityData.set(DATA_HEIGHT, height);
    }

    public boolean isBalmProxy() {
        return balmProxy;
    }

    public void setBalmProxy(boolean balmProxy) {
        this.balmProxy = balmProxy;
    }

    /** Turns toward {@code target} by at most {@link #TURN_PER_TICK} degrees. */
    public void faceTarget(Vec3 target) {
        // Steps at most 30 degrees a call along the shorter way, e.g. from 0 toward 90 it reaches
        // 30, then 60, then 90.
        face(Mth.approachDegrees(getYRot(), yawTo(target), TURN_PER_TICK));
    }

    /** Turns to face {@code target} at once. */
    public void faceTargetInstant(Vec3 target) {
        face(yawTo(target));
    }

    private float yawTo(Vec3 target) {
        // atan2 measures from +X; subtracting 90 turns that into game yaw, where 0 faces +Z, e.g.
        // a target straight along +Z gives 90 - 90 = 0.
        return (float) (Mth.atan2(target.z - getZ(), target.x - getX()) * Mth.RAD_TO_DEG) - 90.0F;
    }

    /**
     * Body and head are set together so neither lags behind the facing.
     */
    private void face(float yaw) {
        setYRot(yaw);
        setYBodyRot(yaw);
        setYHeadRot(yaw);
    }
}
