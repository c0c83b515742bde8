/*
 * Sticky projectile that arcs: each flight tick it keeps 99% of its velocity and then drops a
 * little further. Once stuck, it makes rising smoke on clients until the base class discards it
 * after a fixed lifetime.
 */
package teltero.cobblesafari.entity.projectile;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Celesteela's projectile: an arcing shot that sticks where it lands and
 * keeps smoking for 16 s before it disappears.
 */
public class CelesteelaProjectileEntity extends StickyProjectileEntity {
    private static final double GRAVITY = 0.03;
    private static final double DRAG = 0.99;
    /**
     * 320 ticks is 16 seconds at 20 ticks per second.
     */
    private static final int SMOKE_TICKS = 320;
    private static final float SMOKE_CHANCE = 0.3f;

    public CelesteelaProjectileEntity(EntityType<? extends CelesteelaProjectileEntity> entityType, Level level) {
        super(entityType, level);
    }

    public CelesteelaProjectileEntity(Level level, LivingEntity shooter) {
        this(ModEntities.CELESTEELA_PROJECTILE, level);
        initFromShooter(shooter);
    }

    @Override
    protected Vec3 nextFlightMotion(Vec3 current) {
        // Drag is applied before gravity; for example, (1, 0, 0) becomes (0.99, −0.03, 0).
        return current.scale(DRAG).add(0, -GRAVITY, 0);
    }

    @Override
    protected int stuckLifetimeTicks() {
        return SMOKE_TICKS;
    }

    @Override
    protected void stuckTick() {
        // A 0.3 chance each tick gives about six puffs a second on average, each up to 0.1 blocks
        // off centre and drifting upward at 0.07 blocks per tick.
        if (level().isClientSide() && random.nextFloat() < SMOKE_CHANCE) {
            level().addAlwaysVisibleParticle(
                    ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                    true,
                    getX() + (random.nextDouble() - 0.5) * 0.2,
                    getY() + 0.2,
                    getZ() + (random.nextDouble() - 0.5) * 0.2,
                    0.0,
                    0.07,
                    0.0);
        }
    }
}
