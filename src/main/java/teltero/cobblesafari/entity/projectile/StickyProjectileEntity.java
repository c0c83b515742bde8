/*
 * Base for projectiles that fly along a velocity chosen by a subclass and then stick to what they
 * hit. On the server, each flight tick counts airtime, applies the subclass's next velocity, and
 * discards the projectile if it flies too long, falls below the world or touches water. Both sides
 * ray-cast the move, but only the server sticks the projectile. It then publishes the state, host
 * id, host-local offset and yaw offset as synched data, so clients can follow a moving host. While
 * stuck, the server counts down the subclass lifetime and discards the projectile early when its
 * block loses collision or its host dies or cannot be found. Saving stores the state, counters,
 * block and host UUID; loading falls back to flying if a stuck state lacks its target.
 */
package teltero.cobblesafari.entity.projectile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.entity.projectile.ThrowableProjectile;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Shared base for the sticky attack projectiles: custom flight with a bounded
 * airtime, then sticking to the block hit or riding along on the entity hit.
 *
 * Subclasses define the trajectory via {@link #nextFlightMotion} and the
 * post-stick linger time via {@link #stuckLifetimeTicks}.
 */
public abstract class StickyProjectileEntity extends ThrowableProjectile {
    /**
     * These values are stored in DATA_STATE and in NBT; tick treats any value other than the two
     * stuck states as flying.
     */
    public static final byte STATE_FLYING = 0;
    public static final byte STATE_STUCK_BLOCK = 1;
    public static final byte STATE_STUCK_ENTITY = 2;

    /** Flights longer than 60 s are discarded. */
    private static final int MAX_FLIGHT_TICKS = 20 * 60;
    /** The shooter can only be hit after this much airtime. */
    private static final int OWNER_GRACE_TICKS = 5;
    /** Ticks a missing host is waited for before the projectile gives up. */
    private static final int HOST_RESOLVE_GRACE_TICKS = 40;

    /**
     * Synched so clients run the same tick branch as the server.
     */
    private static final EntityDataAccessor<Byte> DATA_STATE =
            SynchedEntityData.defineId(StickyProjectileEntity.class, EntityDataSerializers.BYTE);
    /**
     * −1 means no host. Network ids do not survive a reload, so resolveHost can find the host
     * again by hostUuid and store the new id here.
     */
    private static final EntityDataAccessor<Integer> DATA_HOST_ID =
            SynchedEntityData.defineId(StickyProjectileEntity.class, EntityDataSerializers.INT);
    /** Host-local (yaw-aligned) offset of the payload's position. */
    private static final EntityDataAccessor<Vector3f> DATA_HOST_OFFSET =
            SynchedEntityData.defineId(StickyProjectileEntity.class, EntityDataSerializers.VECTOR3);
    /**
     * The projectile's yaw minus the host's yaw when it stuck, so it keeps the same angle to the
     * host as the host turns.
     */
    private static final EntityDataAccessor<Float> DATA_HOST_YAW_OFFSET =
            SynchedEntityData.defineId(StickyProjectileEntity.class, EntityDataSerializers.FLOAT);

    /**
     * Counted only on the server; it also drives the owner grace period in canHitEntity.
     */
    private int flightTicks;
    private int stuckTicks;
    /**
     * Server ticks in which the host could not be resolved, compared against
     * HOST_RESOLVE_GRACE_TICKS.
     */
    private int hostMissingTicks;
    /**
     * Set only by the server or by loading, so it is null on clients.
     */
    private BlockPos stuckBlock;
    /**
     * Kept on the server for saving and for finding the host by UUID; it is not synched.
     */
    private UUID hostUuid;

    protected StickyProjectileEntity(EntityType<? extends StickyProjectileEntity> entityType, Level level) {
        super(entityType, level);
    }

    /**
     * Sets the owner, then places the projectile just below the shooter's
     * eye height.
     */
    protected void initFromShooter(LivingEntity shooter) {
        setOwner(shooter);
        // Placed 0.1 below the eyes at the shooter's horizontal position; the launch velocity is
        // set separately.
        setPos(shooter.getX(), shooter.getEyeY() - 0.1, shooter.getZ());
    }

    /** Next flight velocity. Runs server-side only. */
    protected abstract Vec3 nextFlightMotion(Vec3 current);

    /** Ticks the payload stays after it sticks, then discards. */
    protected abstract int stuckLifetimeTicks();

    /** Called every tick while stuck, on both sides. */
    protected void stuckTick() {}

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        // A new projectile starts flying with no host.
        builder.define(DATA_STATE, STATE_FLYING);
        builder.define(DATA_HOST_ID, -1);
        builder.define(DATA_HOST_OFFSET, new Vector3f());
        builder.define(DATA_HOST_YAW_OFFSET, 0f);
    }

    public byte state() {
        return this.entityData.get(DATA_STATE);
    }

    @Override
    public void tick() {
        // Calls baseTick rather than the parent tick, so the inherited projectile movement and
        // gravity never run and only the motion below applies.
        this.baseTick();
        switch (state()) {
            case STATE_STUCK_BLOCK -> tickStuckInBlock();
            case STATE_STUCK_ENTITY -> tickStuckInEntity();
            default -> tickFlying();
        }
    }

    private void tickFlying() {
        // Clients skip the counters and the velocity update and use the synched delta movement as
        // it stands.
        if (!level().isClientSide()) {
            flightTicks++;
            if (flightTicks > MAX_FLIGHT_TICKS || getY() < level().getMinBuildHeight()) {
                discard();
                return;
            }
            if (isInWater()) {
                splashAndDiscard();
                return;
            }
            setDeltaMovement(nextFlightMotion(getDeltaMovement()));
        }

        Vec3 motion = getDeltaMovement();
        // Ray-casts from the current position along this tick's motion, hitting blocks and any
        // entity that canHitEntity accepts.
        HitResult hitResult = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hitResult.getType() != HitResult.Type.MISS) {
            if (!level().isClientSide()) {
                // Only the server sticks the projectile. On clients a block hit just stops the
                // projectile at the surface, an entity hit leaves it where it is, and both wait
                // for the synched state.
                onStick(hitResult, motion);
            } else if (hitResult instanceof BlockHitResult) {
                // Client side: stop at the block surface.
                setPos(hitResult.getLocation());
                setDeltaMovement(Vec3.ZERO);
            }
            return;
        }

        // Reached only when nothing was hit: turn to face the motion, then move the full motion.
        faceMotion(motion);
        setPos(getX() + motion.x, getY() + motion.y, getZ() + motion.z);
    }

    /** Server-only stick handling. */
    private void onStick(HitResult hitResult, Vec3 motion) {
        // Back off a touch along the motion so the payload rests just outside the struck surface.
        Vec3 backOff = motion.lengthSqr() > 1.0e-6 ? motion.normalize().scale(0.05) : Vec3.ZERO;
        // For an entity, the hit point is where this tick's path enters the host's box. If the
        // path starts inside the box, the clip finds nothing and the current position is used.
        Vec3 hitPos = hitResult instanceof EntityHitResult entityHitPos
                ? entityHitPos.getEntity().getBoundingBox().clip(position(), position().add(motion)).orElse(position())
                : hitResult.getLocation();
        setPos(hitPos.subtract(backOff));
        setDeltaMovement(Vec3.ZERO);
        stuckTicks = 0;

        if (hitResult instanceof EntityHitResult entityHit) {
            Entity host = entityHit.getEntity();
            float hostYaw = hostYaw(host);
            // Rotating by +hostYaw turns the world offset into the host's frame, and
            // tickStuckInEntity undoes it with −hostYaw. With a yaw of 90°, (1, 0, 0) is stored as
            // (0, 0, −1) and turns back into (1, 0, 0).
            Vec3 local = position().subtract(host.position()).yRot(hostYaw * Mth.DEG_TO_RAD);
            entityData.set(DATA_HOST_OFFSET, local.toVector3f());
            entityData.set(DATA_HOST_YAW_OFFSET, getYRot() - hostYaw);
            entityData.set(DATA_HOST_ID, host.getId());
            hostUuid = host.getUUID();
            // The state is set only after the offset, yaw offset and host id are in place.
            entityData.set(DATA_STATE, STATE_STUCK_ENTITY);
        } else if (hitResult instanceof BlockHitResult blockHit) {
            stuckBlock = blockHit.getBlockPos();
            entityData.set(DATA_STATE, STATE_STUCK_BLOCK);
        }
    }

    private void tickStuckInBlock() {
        // Holds the projectile still, because the ray-cast branch that moves it is not run while
        // stuck.
        setDeltaMovement(Vec3.ZERO);
        stuckTick();
        if (level().isClientSide()) {
            return;
        }
        // Discarded once the block it sticks to no longer has a collision shape.
        if (stuckBlock == null || level().getBlockState(stuckBlock).getCollisionShape(level(), stuckBlock).isEmpty()) {
            discard();
            return;
        }
        countDownStuck();
    }

    private void tickStuckInEntity() {
        setDeltaMovement(Vec3.ZERO);
        Entity host = resolveHost();
        if (host == null || !host.isAlive()) {
            // Clients never discard here; they wait for the server to remove the entity.
            if (!level().isClientSide()) {
                // A host that is found but dead causes removal at once. A host that cannot be
                // found gets 40 ticks (two seconds), for example while it loads again after a
                // reload.
                if (host != null || ++hostMissingTicks > HOST_RESOLVE_GRACE_TICKS) {
                    discard();
                }
            }
            return;
        }
        float hostYaw = hostYaw(host);
        Vec3 local = new Vec3(entityData.get(DATA_HOST_OFFSET));
        // Applying −hostYaw to the stored offset places the payload on the same side of the host,
        // however the host has turned since it stuck.
        Vec3 world = host.position().add(local.yRot(-hostYaw * Mth.DEG_TO_RAD));
        setPos(world);
        setYRot(hostYaw + entityData.get(DATA_HOST_YAW_OFFSET));
        // Previous rotation is set to the current one so the renderer does not interpolate from a
        // stale angle while the projectile rides the host.
        yRotO = getYRot();
        xRotO = getXRot();
        stuckTick();
        if (!level().isClientSide()) {
            countDownStuck();
        }
    }

    /** Looks the host up by network id, falling back to its UUID on the server. */
    private Entity resolveHost() {
        int hostId = entityData.get(DATA_HOST_ID);
        // Ids below zero mean no host was ever recorded.
        Entity host = hostId >= 0 ? level().getEntity(hostId) : null;
        if (host == null && hostUuid != null && level() instanceof ServerLevel serverLevel) {
            host = serverLevel.getEntity(hostUuid);
            if (host != null) {
                // The id is refreshed so clients, and later server ticks, can resolve the host by
                // id again.
                entityData.set(DATA_HOST_ID, host.getId());
            }
        }
        return host;
    }

    private void countDownStuck() {
        // The count is incremented before the test, so with a lifetime of 320 the projectile is
        // discarded on its 320th stuck tick.
        if (++stuckTicks >= stuckLifetimeTicks()) {
            discard();
        }
    }

    private void splashAndDiscard() {
        if (level() instanceof ServerLevel serverLevel) {
            // Eight splash particles spread 0.2 blocks horizontally and 0.1 vertically around the
            // projectile; this runs only on the server.
            serverLevel.sendParticles(ParticleTypes.SPLASH, getX(), getY(), getZ(), 8, 0.2, 0.1, 0.2, 0.0);
        }
        discard();
    }

    private static float hostYaw(Entity host) {
        // Living hosts use body yaw, so the payload turns with the body and not with the head.
        return host instanceof LivingEntity living ? living.yBodyRot : host.getYRot();
    }

    protected void faceMotion(Vec3 motion) {
        // The previous rotation is recorded before the early return, so a nearly still projectile
        // keeps its rotation without interpolating.
        yRotO = getYRot();
        xRotO = getXRot();
        double horizontal = motion.horizontalDistance();
        if (motion.lengthSqr() < 1.0e-7) {
            return;
        }
        setYRot((float) (Mth.atan2(-motion.x, motion.z) * Mth.RAD_TO_DEG));
        // Pitch is positive when the motion points downward, matching yaw and pitch as
        // PaperPlaneEntity computes them.
        setXRot((float) (Mth.atan2(-motion.y, horizontal) * Mth.RAD_TO_DEG));
    }

    @Override
    protected boolean canHitEntity(Entity entity) {
        // The owner cannot be hit while flightTicks is 5 or less, so it is first hittable on the
        // sixth counted tick. Other entities are limited only by the parent check.
        return super.canHitEntity(entity) && (flightTicks > OWNER_GRACE_TICKS || entity != getOwner());
    }

    /** Cannot be targeted or hit by players. */
    @Override
    public boolean isPickable() {
        return false;
    }

    /** Not pushed by other entities. */
    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Saved as the raw state byte and checked against its target again when loaded.
        tag.putByte("StickyState", state());
        tag.putInt("FlightTicks", flightTicks);
        tag.putInt("StuckTicks", stuckTicks);
        if (stuckBlock != null) {
            tag.put("StuckBlock", NbtUtils.writeBlockPos(stuckBlock));
        }
        if (hostUuid != null) {
            tag.putUUID("Host", hostUuid);
            Vector3f offset = entityData.get(DATA_HOST_OFFSET);
            tag.putFloat("HostOffsetX", offset.x());
            tag.putFloat("HostOffsetY", offset.y());
            tag.putFloat("HostOffsetZ", offset.z());
            tag.putFloat("HostYawOffset", entityData.get(DATA_HOST_YAW_OFFSET));
        }
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        flightTicks = tag.getInt("FlightTicks");
        stuckTicks = tag.getInt("StuckTicks");
        // Missing in the tag gives null, which the state check below relies on.
        stuckBlock = NbtUtils.readBlockPos(tag, "StuckBlock").orElse(null);
        if (tag.hasUUID("Host")) {
            hostUuid = tag.getUUID("Host");
            entityData.set(DATA_HOST_OFFSET, new Vector3f(
                    tag.getFloat("HostOffsetX"), tag.getFloat("HostOffsetY"), tag.getFloat("HostOffsetZ")));
            entityData.set(DATA_HOST_YAW_OFFSET, tag.getFloat("HostYawOffset"));
        }
        // Restored after the host and block fields, so a stuck state can be checked against them.
        // An absent tag reads as 0, which is flying.
        byte savedState = tag.getByte("StickyState");
        if ((savedState == STATE_STUCK_ENTITY && hostUuid == null)
                || (savedState == STATE_STUCK_BLOCK && stuckBlock == null)) {
            savedState = STATE_FLYING;
        }
        entityData.set(DATA_STATE, savedState);
    }
}
