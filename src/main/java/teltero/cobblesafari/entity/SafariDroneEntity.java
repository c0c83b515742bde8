/*
 * Stationary mob whose server tick lowers it by a fixed step until it is within one step of a
 * point HOVER_HEIGHT above the heightmap top of its column, then snaps onto that point. While
 * alive it turns toward the nearest player in range, and it is discarded once its tick count
 * passes the configured balloon lifetime. Gravity is off, so only the velocity set in tick moves
 * it vertically. A main-hand interaction on the server hands the player to SafariDroneExitHandler.
 * Most other overrides switch off pushing, fluid drag, leashing, distance despawn, collision and
 * fall damage.
 */
package teltero.cobblesafari.entity;

import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.safari.SafariDroneExitHandler;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;

/**
 * The Safari Drone: a stationary mob that sinks to a fixed height above the surface, turns to
 * face the nearest player, uses Iron Golem sounds and requests a safari exit when interacted with.
 * It despawns once its configured lifetime has passed.
 */
public class SafariDroneEntity extends Mob {

    /**
     * Blocks moved down per tick, and also the largest gap that is closed by snapping instead of
     * moving.
     */
    private static final double DESCENT_SPEED = 0.12;
    /**
     * Added to the heightmap result, which is the first free Y above the highest motion-blocking
     * block.
     */
    public static final double HOVER_HEIGHT = 2.0;
    private static final double FACE_PLAYER_RANGE = 6.0;
    private static final float TURN_SPEED = 10.0f;

    public SafariDroneEntity(EntityType<? extends Mob> entityType, Level level) {
        super(entityType, level);
        // Without gravity, the velocity chosen in tick is the only vertical motion, so the drone
        // can hold a height in mid-air.
        this.setNoGravity(true);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Zero speed and follow range plus full knockback resistance keep hits and the mob base
        // class from moving it; low health is offset by heavy armor.
        return Mob.createMobAttributes()
                .add(Attributes.MAX_HEALTH, 5.0D)
                .add(Attributes.ARMOR, 20.0D)
                .add(Attributes.ARMOR_TOUGHNESS, 12.0D)
                .add(Attributes.KNOCKBACK_RESISTANCE, 1.0D)
                .add(Attributes.MOVEMENT_SPEED, 0.0D)
                .add(Attributes.FOLLOW_RANGE, 0.0D);
    }

    @Override
    protected void registerGoals() {
        // No AI goals: movement is handled in tick().
    }

    @Override
    public void tick() {
        // The velocity set below takes effect through the next call's super.tick, so each descent
        // step lags the decision by one tick.
        super.tick();
        if (!this.isAlive()) {
            return;
        }

        // Descend toward the hover height above the surface, then hold there.
        final double groundY = hoverY();
        // Example: drone at Y 80 over a surface whose heightmap is 64 gives a hover Y of 66. The
        // 14-block gap exceeds 0.12, so it sinks 0.12 per tick. A gap at or below 0.12 falls to
        // the snap branch, and so does a negative gap from terrain rising beneath it, which lifts
        // the drone straight up.
        if (this.getY() - groundY > DESCENT_SPEED) {
            this.setDeltaMovement(0, -DESCENT_SPEED, 0);
        } else {
            this.setDeltaMovement(Vec3.ZERO);
            // Only the server moves it onto the hover Y; clients get the new position through
            // normal entity sync.
            if (!this.level().isClientSide && this.getY() != groundY) {
                this.setPos(this.getX(), groundY, this.getZ());
            }
        }

        if (!this.level().isClientSide) {
            faceNearestPlayer();

            // The lifetime is fetched from MiscConfig on every tick, not stored on the entity.
            if (this.tickCount > MiscConfig.getBalloonLifetimeTicks()) {
                this.discard();
            }
        }
    }

    private void faceNearestPlayer() {
        Player player = this.level().getNearestPlayer(this, FACE_PLAYER_RANGE);
        if (player == null) {
            return;
        }
        double dx = player.getX() - this.getX();
        double dz = player.getZ() - this.getZ();
        // atan2 measures from +X, while Minecraft yaw 0 faces +Z, hence the 90 degree shift. A
        // player due south (dx 0, dz 5) gives 90 - 90 = 0.
        float targetYaw = (float) (Mth.atan2(dz, dx) * (float) (180.0 / Math.PI)) - 90.0F;
        // Turns at most 10 degrees per tick along the shorter way round, so a half turn takes 18
        // ticks.
        float newYaw = Mth.approachDegrees(this.getYRot(), targetYaw, TURN_SPEED);
        this.setYRot(newYaw);
        // Body and head are set to the same yaw so the whole model turns together.
        this.setYBodyRot(newYaw);
        this.setYHeadRot(newYaw);
    }

    private double hoverY() {
        // Samples the column of the block the drone is in; MOTION_BLOCKING includes fluids, so
        // over water it hovers above the water surface.
        return this.level().getHeight(Heightmap.Types.MOTION_BLOCKING,
                this.getBlockX(), this.getBlockZ()) + HOVER_HEIGHT;
    }

    @Override
    public InteractionResult mobInteract(Player player, InteractionHand hand) {
        // mobInteract runs once per hand, so accepting only the main hand stops one click from
        // requesting an exit twice.
        if (hand != InteractionHand.MAIN_HAND || !this.isAlive()) {
            return InteractionResult.PASS;
        }
        if (player instanceof ServerPlayer serverPlayer) {
            SafariDroneExitHandler.requestExit(serverPlayer);
        }
        // Client gets SUCCESS, which plays the arm swing; the server gets CONSUME.
        return InteractionResult.sidedSuccess(this.level().isClientSide);
    }

    @Override
    protected SoundEvent getHurtSound(DamageSource damageSource) {
        return SoundEvents.IRON_GOLEM_HURT;
    }

    @Override
    protected SoundEvent getDeathSound() {
        return SoundEvents.IRON_GOLEM_DEATH;
    }

    @Override
    public boolean isPushable() {
        return false;
    }

    @Override
    protected void doPush(Entity entity) {
    }

    @Override
    protected boolean isAffectedByFluids() {
        return false;
    }

    @Override
    public boolean canBeLeashed() {
        return false;
    }

    @Override
    public boolean removeWhenFarAway(double distanceToClosestPlayer) {
        // Distance to players does not despawn it; lifetime or death removes it.
        return false;
    }

    @Override
    public boolean canBeCollidedWith() {
        return false;
    }

    /**
     * The drone moves downward every tick, so fall tracking and fall damage are disabled to keep
     * the descent harmless.
     */
    @Override
    protected void checkFallDamage(double y, boolean onGround, BlockState state, BlockPos pos) {
    }

    @Override
    public boolean causeFallDamage(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }
}
