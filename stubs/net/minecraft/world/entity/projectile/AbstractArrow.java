// Stand-in for Minecraft's AbstractArrow: a shot arrow. It flies like a thrown projectile (drag 0.99, 0.6 in water;
// gravity 0.05 unless it says otherwise), hurts the entity it meets by its speed times its base damage (rounded up)
// and is gone, or sticks in the block it meets; stuck, it lasts a minute, and a player touching it picks it up.
package net.minecraft.world.entity.projectile;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public abstract class AbstractArrow extends Projectile {
    /** Ticks a stuck arrow stays. */
    private static final int STUCK_LIFETIME = 1200;

    public Pickup pickup = Pickup.DISALLOWED;
    private ItemStack pickupItemStack = ItemStack.EMPTY;
    @Nullable private ItemStack firedFromWeapon;
    private double baseDamage = 2.0;
    private boolean inGround;
    private int life;

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, Level level) {
        super(type, level);
    }

    protected AbstractArrow(EntityType<? extends AbstractArrow> type, double x, double y, double z, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, level);
        this.pickupItemStack = pickupItemStack.isEmpty() ? getDefaultPickupItem() : pickupItemStack.copy();
        this.firedFromWeapon = firedFromWeapon == null ? null : firedFromWeapon.copy();
        setPos(x, y, z);
    }

    /** Shot by {@code owner}, from just below its eyes; a creative player's arrow can only be picked up in creative. */
    protected AbstractArrow(EntityType<? extends AbstractArrow> type, LivingEntity owner, Level level,
                            ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        this(type, owner.getX(), owner.getEyeY() - 0.1, owner.getZ(), level, pickupItemStack, firedFromWeapon);
        setOwner(owner);
        this.pickup = owner instanceof Player player && player.getAbilities().instabuild ? Pickup.CREATIVE_ONLY : Pickup.ALLOWED;
    }

    protected abstract ItemStack getDefaultPickupItem();

    @Override
    protected double getDefaultGravity() {
        return 0.05;
    }

    public double getBaseDamage() { return baseDamage; }
    public void setBaseDamage(double baseDamage) { this.baseDamage = baseDamage; }
    public boolean isInGround() { return inGround; }
    /** The item a player picking the arrow up gets. */
    public ItemStack getPickupItem() { return pickupItemStack.copy(); }
    @Nullable public ItemStack getWeaponItem() { return firedFromWeapon; }

    @Override
    public void tick() {
        super.tick();
        // A stuck arrow stays put even when its block is gone; in Minecraft it falls free again
        // then.
        if (inGround) {
            if (!level().isClientSide && ++life >= STUCK_LIFETIME) discard();
            return;
        }
        HitResult hit = ProjectileUtil.getHitResultOnMoveVector(this, this::canHitEntity);
        if (hit.getType() != HitResult.Type.MISS) {
            onHit(hit);
            if (inGround || isRemoved()) return;
        }
        Vec3 motion = getDeltaMovement();
        Vec3 next = position().add(motion);
        setDeltaMovement(motion.scale(isInWater() ? 0.6 : 0.99).add(0.0, -getGravity(), 0.0));
        setPos(next);
    }

    @Override
    protected void onHit(HitResult result) {
        if (result instanceof EntityHitResult entityHit) {
            Entity target = entityHit.getEntity();
            // Damage never gets a critical bonus in this stub; Minecraft adds a random extra for a
            // critical arrow.
            int damage = Mth.ceil(Mth.clamp(getDeltaMovement().length() * baseDamage, 0.0, Integer.MAX_VALUE));
            Entity owner = getOwner();
            // A hit only hurts the target here; Minecraft's arrow also adds one to a living
            // target's count of stuck arrows.
            if (target.hurt(level().damageSources().arrow(this, owner == null ? this : owner), damage)) {
                if (!level().isClientSide) discard();
            } else {
                // Turned away: it drops back off the target.
                setDeltaMovement(getDeltaMovement().scale(-0.1));
            }
        } else if (result instanceof BlockHitResult blockHit) {
            Vec3 motion = getDeltaMovement();
            setPos(blockHit.getLocation().subtract(motion.normalize().scale(0.05)));
            setDeltaMovement(Vec3.ZERO);
            inGround = true;
        }
    }

    /** A player touching a stuck arrow takes it, if the arrow may be picked up by them. */
    @Override
    public void playerTouch(Player player) {
        if (level().isClientSide || !inGround) return;
        boolean taken = switch (pickup) {
            case ALLOWED -> player.getInventory().add(getPickupItem());
            case CREATIVE_ONLY -> player.getAbilities().instabuild;
            case DISALLOWED -> false;
        };
        if (taken) discard();
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        // Life and the pickup item are not written in this stub, while Minecraft saves both.
        tag.putBoolean("inGround", inGround);
        tag.putDouble("damage", baseDamage);
        tag.putByte("pickup", (byte) pickup.ordinal());
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        inGround = tag.getBoolean("inGround");
        if (tag.contains("damage")) baseDamage = tag.getDouble("damage");
        pickup = Pickup.values()[Math.clamp(tag.getByte("pickup"), 0, 2)];
    }

    public enum Pickup {
        DISALLOWED, ALLOWED, CREATIVE_ONLY
    }
}
