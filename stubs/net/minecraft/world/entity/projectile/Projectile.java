// Stand-in for Minecraft's Projectile: an entity thrown or shot by an owner, which it remembers by UUID.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void setOwner(@Nullable Entity owner) {
        this.ownerUUID = owner == null ? null : owner.getUUID();
        this.cachedOwner = owner;
    }

    /** The owner, looked up again by UUID on the server when it is not at hand (after a reload). */
    @Nullable
    public Entity getOwner() {
        if (cachedOwner != null && !cachedOwner.isRemoved()) {
            return cachedOwner;
        }
        if (ownerUUID != null && level() instanceof ServerLevel server) {
            cachedOwner = server.getEntity(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    /**
     * Which entities the projectile can hit: those that projectiles can hit at all, but its owner only once it has
     * left the owner's box (with a block to spare), as the game has it.
     */
    protected boolean canHitEntity(Entity target) {
        if (!target.canBeHitByProjectile()) return false;
        Entity owner = getOwner();
        if (owner == null || target != owner) return true;
        if (!leftOwner) {
            leftOwner = !getBoundingBox().expandTowards(getDeltaMovement().x, getDeltaMovement().y, getDeltaMovement().z)
                    .inflate(1.0).intersects(owner.getBoundingBox());
        }
        return leftOwner;
    }

    /** What the projectile does when it meets a block or an entity on its way; plain ones nothing. */
    protected void onHit(HitResult result) {
    }

    /** Sends the projectile along (x, y, z) at {@code velocity} blocks a tick, spread by {@code inaccuracy}, facing its motion. */
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 direction = new Vec3(x, y, z).normalize();
        double spread = 0.0075 * inaccuracy;
        Vec3 motion = direction.add(random.nextGaussian() * spread, random.nextGaussian() * spread, random.nextGaussian() * spread)
                .scale(velocity);
        setDeltaMovement(motion);
        setYRot((float) Math.toDegrees(Math.atan2(-motion.x, motion.z)));
        setXRot((float) Math.toDegrees(Math.atan2(-motion.y, motion.horizontalDistance())));
        yRotO = getYRot();
        xRotO = getXRot();
    }

    /** Shoots along the direction the given pitch and yaw face (a shooter's look), {@code roll} raising it. */
    public void shootFromRotation(Entity shooter, float xRot, float yRot, float roll, float velocity, float inaccuracy) {
        Vec3 direction = Vec3.directionFromRotation(xRot + roll, yRot);
        // The shooter's own motion is not added here; Minecraft adds it to the shot, and adds the
        // vertical part only when the shooter is off the ground.
        shoot(direction.x, direction.y, direction.z, velocity, inaccuracy);
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        // Only the owner is written in this stub; Minecraft also saves whether the projectile has
        // left its owner.
        if (ownerUUID != null) tag.putUUID("Owner", ownerUUID);
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.hasUUID("Owner")) {
            ownerUUID = tag.getUUID("Owner");
            cachedOwner = null;
        }
    }
}
