/*
 * Supplies the throwable item for the Xurkitree bomb: it hands a fixed string key to UltraBombItem
 * and returns a XurkitreeBombEntity from both projectile hooks.
 */
package teltero.cobblesafari.item.ultraloot;

import teltero.cobblesafari.entity.projectile.XurkitreeBombEntity;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public class XurkitreeBombItem extends UltraBombItem {

    public XurkitreeBombItem(Item.Properties properties) {
        super(properties, "xurkitree_bomb");
    }

    /**
     * Builds the projectile from a throwing entity.
     */
    @Override
    protected ThrowableItemProjectile createProjectile(Level level, LivingEntity thrower) {
        return new XurkitreeBombEntity(level, thrower);
    }

    /**
     * Builds the projectile at given world coordinates, with no thrower attached.
     */
    @Override
    protected ThrowableItemProjectile createProjectile(Level level, double x, double y, double z) {
        return new XurkitreeBombEntity(level, x, y, z);
    }
}
