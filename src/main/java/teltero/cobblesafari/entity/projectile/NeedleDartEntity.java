/*
 * Arrow that keeps vanilla arrow behaviour but flies faster and flatter: shoot scales the given
 * velocity by 1.5, and the default gravity is lowered. Both constructors use the POIPOLE_ARROW
 * entity type, and the default pickup item is the POIPOLE_ARROW item.
 */
package teltero.cobblesafari.entity.projectile;

import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Needle dart: vanilla AbstractArrow physics, registered through
 * {@link ModEntities#POIPOLE_ARROW}, with a faster and flatter flight.
 */
public class NeedleDartEntity extends AbstractArrow {
    private static final double GRAVITY = 0.0075;
    /**
     * Example: a shot at velocity 3.0 leaves at 4.5.
     */
    private static final float SPEED_MULTIPLIER = 1.5f;

    public NeedleDartEntity(EntityType<? extends NeedleDartEntity> entityType, Level level) {
        super(entityType, level);
    }

    public NeedleDartEntity(Level level, LivingEntity shooter, ItemStack pickupItemStack, @Nullable ItemStack firedFromWeapon) {
        // Used when a shooter fires the dart; the shooter is passed on, along with the stack to
        // return on pickup and the weapon it came from.
        super(ModEntities.POIPOLE_ARROW, shooter, level, pickupItemStack, firedFromWeapon);
    }

    public NeedleDartEntity(Level level, double x, double y, double z, ItemStack pickupItemStack) {
        // Used for a dart spawned at a position with no shooter, so no firing weapon is passed.
        super(ModEntities.POIPOLE_ARROW, x, y, z, level, pickupItemStack, null);
    }

    @Override
    public void shoot(double x, double y, double z, float velocity, float inaccuracy) {
        // Only the speed is scaled; the direction and the spread from inaccuracy are left to the
        // parent.
        super.shoot(x, y, z, velocity * SPEED_MULTIPLIER, inaccuracy);
    }

    @Override
    protected double getDefaultGravity() {
        return GRAVITY;
    }

    @Override
    protected ItemStack getDefaultPickupItem() {
        return new ItemStack(ModItems.POIPOLE_ARROW);
    }
}
