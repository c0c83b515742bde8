/*
 * Supplies the throwable item for the Blacephalon bomb: it hands a fixed string key to
 * UltraBombItem and returns a BlacephalonBombEntity from both projectile hooks.
 */
package teltero.cobblesafari.item.ultraloot;

import teltero.cobblesafari.entity.projectile.BlacephalonBombEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class BlacephalonBombItem extends UltraBombItem {

    public BlacephalonBombItem(Item.Properties properties) {
        super(properties, "blacephalon_bomb");
    }

    /**
     * Builds the projectile from a throwing entity.
     */
    @Override
    protected ThrowableItemProjectile createProjectile(Level level, LivingEntity thrower) {
        return new BlacephalonBombEntity(level, thrower);
    }

    /**
     * Builds the projectile at given world coordinates, with no thrower attached.
     */
    @Override
    protected ThrowableItemProjectile createProjectile(Level level, double x, double y, double z) {
        return new BlacephalonBombEntity(level, x, y, z);
    }
}
