/*
 * Turns the arrow item into NeedleDartEntity projectiles, both when a bow or crossbow shoots it
 * and when a dispenser fires it.
 */
package teltero.cobblesafari.item.ultraloot;

import teltero.cobblesafari.entity.projectile.NeedleDartEntity;

import net.minecraft.core.Direction;
import net.minecraft.core.Position;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ArrowItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Poipole's arrow: bows shoot it, and dispensers fire it, as a needle dart that carries one of it
 * back as its pickup.
 */
public class PoipoleArrowItem extends ArrowItem {

    public PoipoleArrowItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public AbstractArrow createArrow(Level level, ItemStack ammo, LivingEntity shooter, @Nullable ItemStack weapon) {
        // The dart gets a one-item copy of the ammo, so picking it up returns exactly one arrow.
        // The weapon stack is passed through as given and may be null.
        return new NeedleDartEntity(level, shooter, ammo.copyWithCount(1), weapon);
    }

    @Override
    public Projectile asProjectile(Level level, Position pos, ItemStack stack, Direction direction) {
        NeedleDartEntity dart = new NeedleDartEntity(level, pos.x(), pos.y(), pos.z(), stack.copyWithCount(1));
        // AbstractArrow starts with pickup set to DISALLOWED, so without this line a dispensed
        // dart could not be collected.
        dart.pickup = AbstractArrow.Pickup.ALLOWED;
        return dart;
    }
}
