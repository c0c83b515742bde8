// Stand-in for Minecraft's ArrowItem: ammunition a bow shoots as an arrow entity, and a dispenser fires.
package net.minecraft.world.item;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

/**
 * The class is abstract here, and subclasses supply createArrow and asProjectile; Minecraft's
 * class is concrete and makes a plain arrow in both.
 */
public abstract class ArrowItem extends Item implements ProjectileItem {
    public ArrowItem(Properties properties) {
        super(properties);
    }

    /** The arrow {@code shooter} looses with one of this ammunition, fired from {@code weapon}. */
    public abstract AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon);

    @Override
    public abstract Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction);
}
