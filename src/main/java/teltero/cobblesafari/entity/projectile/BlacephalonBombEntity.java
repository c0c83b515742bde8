/*
 * Detonates a thrown bomb on impact: on the server, onHit broadcasts a firework entity event,
 * hurts living entities within RADIUS that have a clear line of sight, and then removes the bomb.
 * Clients that receive the event read the firework explosion stored on the bomb's item and spawn
 * that burst where the bomb is. setItem gives every item without such an explosion a random one,
 * so clients have a burst to draw. Damage is highest at the centre and falls to zero at the edge
 * of the blast.
 */
package teltero.cobblesafari.entity.projectile;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.List;

import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ThrowableItemProjectile;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.FireworkExplosion;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/**
 * Blacephalon's bomb: a ThrowableItemProjectile that detonates on impact —
 * a cosmetic firework burst on every client plus a short-range damage blast
 * on the server.
 */
public class BlacephalonBombEntity extends ThrowableItemProjectile {
    /** Entity event that plays the firework burst on clients. */
    private static final byte EVENT_FIREWORK = 17;
    /**
     * Damage dealt to a target at the blast centre, before the distance falloff.
     */
    private static final float BASE_DAMAGE = 7.0F;
    /**
     * Used twice: to widen the entity search box and as the spherical distance cutoff.
     */
    private static final double RADIUS = 5.0;

    public BlacephalonBombEntity(EntityType<? extends BlacephalonBombEntity> entityType, Level world) {
        super(entityType, world);
    }

    public BlacephalonBombEntity(Level world, LivingEntity owner) {
        super(ModEntities.BLACEPHALON_BOMB, owner, world);
    }

    public BlacephalonBombEntity(Level world, double x, double y, double z) {
        super(ModEntities.BLACEPHALON_BOMB, x, y, z, world);
    }

    @Override
    protected Item getDefaultItem() {
        return ModItems.BLACEPHALON_BOMB;
    }

    @Override
    public void setItem(ItemStack stack) {
        // Keep a single item and give it a random firework burst if it has none.
        ItemStack bomb = stack.copyWithCount(1);
        // An explosion the stack already carries is kept; only stacks without one get a random
        // burst.
        if (!bomb.has(DataComponents.FIREWORK_EXPLOSION)) {
            bomb.set(DataComponents.FIREWORK_EXPLOSION, randomExplosion(random));
        }
        super.setItem(bomb);
    }

    @Override
    protected void onHit(HitResult hitResult) {
        super.onHit(hitResult);
        // Damage and removal happen only on the server; clients learn of the impact only through
        // the entity event.
        if (level().isClientSide()) {
            return;
        }
        // The event is sent before discard, while the bomb is still a live entity on the server.
        level().broadcastEntityEvent(this, EVENT_FIREWORK);
        dealExplosionDamage();
        discard();
    }

    @Override
    public void handleEntityEvent(byte id) {
        if (id == EVENT_FIREWORK) {
            // Read from the item, so the burst drawn is the one setItem stored; with no explosion
            // component the result is null and nothing is drawn.
            FireworkExplosion explosion = getItem().get(DataComponents.FIREWORK_EXPLOSION);
            if (explosion != null) {
                // Zero velocity keeps the burst at the impact point.
                level().createFireworks(getX(), getY(), getZ(), 0.0, 0.0, 0.0, List.of(explosion));
            }
        } else {
            super.handleEntityEvent(id);
        }
    }

    private void dealExplosionDamage() {
        Vec3 origin = position();
        DamageSource damageSource = new DamageSource(
                level().registryAccess()
                        .registryOrThrow(Registries.DAMAGE_TYPE)
                        .getHolderOrThrow(DamageTypes.FIREWORKS),
                this,
                getOwner());
        // The inflated box is a cube, so targets in its corners are dropped by the
        // squared-distance check below.
        for (LivingEntity target : level().getEntitiesOfClass(LivingEntity.class, getBoundingBox().inflate(RADIUS))) {
            if (distanceToSqr(target) > RADIUS * RADIUS || !hasLineOfSight(origin, target)) {
                continue;
            }
            // Damage falls off with the square root of the distance left to the blast edge.
            float damage = BASE_DAMAGE * (float) Math.sqrt((RADIUS - distanceTo(target)) / RADIUS);
            target.hurt(damageSource, damage);
        }
    }

    private boolean hasLineOfSight(Vec3 origin, LivingEntity target) {
        // Probe the target's feet and mid-height.
        for (int i = 0; i < 2; i++) {
            Vec3 targetPos = new Vec3(target.getX(), target.getY(0.5 * i), target.getZ());
            // Only blocks with a collision shape block the ray, and fluids are ignored.
            ClipContext clipContext = new ClipContext(
                    origin,
                    targetPos,
                    ClipContext.Block.COLLIDER,
                    ClipContext.Fluid.NONE,
                    this);
            // The first probe that reaches its point unblocked is enough for the target to take
            // damage.
            if (level().clip(clipContext).getType() == HitResult.Type.MISS) {
                return true;
            }
        }
        return false;
    }

    private static FireworkExplosion randomExplosion(RandomSource random) {
        FireworkExplosion.Shape[] shapes = FireworkExplosion.Shape.values();
        // A random shape, 1 to 3 main colours, 0 to 2 fade colours, and random trail and twinkle
        // flags.
        return new FireworkExplosion(
                shapes[random.nextInt(shapes.length)],
                randomColors(random, 1 + random.nextInt(3)),
                randomColors(random, random.nextInt(3)),
                random.nextBoolean(),
                random.nextBoolean());
    }

    private static IntList randomColors(RandomSource random, int count) {
        DyeColor[] colors = DyeColor.values();
        // A count of 0 returns an empty list, which is what the fade colours get when
        // random.nextInt(3) returns 0.
        IntList list = new IntArrayList(count);
        for (int i = 0; i < count; i++) {
            list.add(colors[random.nextInt(colors.length)].getFireworkColor());
        }
        return list;
    }
}
