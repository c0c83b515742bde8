/*
 * Seating works by spawning an invisible, physics-free entity at a block's centre and mounting the
 * player on it, on the server only. Each server tick removes the entity once it has no rider or
 * the block at its position no longer reports being a seat. Dismount looks for a standable spot in
 * front of the seat, then above it, then falls back to the default. Nothing extra is stored in its
 * save data.
 */
package teltero.cobblesafari.entity;

import teltero.cobblesafari.block.base.HorizontalModelBlock;
import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.vehicle.DismountHelper;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Invisible entity a player rides while sitting on a seat block. It is discarded as soon as
 * its passenger is gone or the block at its position is no longer a seat.
 */
public class SeatEntity extends Entity {

    public SeatEntity(EntityType<? extends SeatEntity> type, Level level) {
        super(type, level);
        // No physics, so the entity can sit inside the seat block's space without being pushed
        // out.
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvisible(true);
    }

    /**
     * seatHeightPx is in sixteenths of a block above the block's bottom. The player must have an
     * empty main hand, must not be sneaking, riding or spectating, and the block must not already
     * hold a seat entity.
     */
    public static InteractionResult trySit(Level level, BlockPos pos, BlockState state, Player player, double seatHeightPx) {
        if (!player.getMainHandItem().isEmpty() || player.isSecondaryUseActive() || player.isPassenger() || player.isSpectator()) {
            return InteractionResult.PASS;
        }
        // AABB(pos) is the block's unit cube; any seat entity inside counts as occupied, including
        // one not yet discarded.
        if (!level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty()) {
            return InteractionResult.PASS;
        }
        // Needs HorizontalModelBlock because its seatFront gives the facing used below.
        if (!(state.getBlock() instanceof HorizontalModelBlock block)) {
            return InteractionResult.PASS;
        }
        // The client reports success without spawning anything; only the server creates and mounts
        // the entity.
        if (level.isClientSide) {
            return InteractionResult.SUCCESS;
        }

        SeatEntity seat = new SeatEntity(ModEntities.SEAT, level);
        Direction front = block.seatFront(state);
        // Example: pos (10, 64, -3) with seatHeightPx 8 gives (10.5, 64.5, -2.5), yawed toward the
        // seat's front.
        seat.moveTo(pos.getX() + 0.5, pos.getY() + (seatHeightPx / 16.0), pos.getZ() + 0.5, front.toYRot(), 0.0F);
        level.addFreshEntity(seat);
        // If mounting fails, the seat is left empty and the next tick discards it.
        player.startRiding(seat);
        return InteractionResult.CONSUME;
    }

    @Override
    public void tick() {
        super.tick();
        // blockPosition is the floored position, so a seatHeightPx of 16 or more puts the entity
        // in the block above, which fails isSeat and discards it.
        if (!this.level().isClientSide && (this.getPassengers().isEmpty() || !isSeat(this.level().getBlockState(this.blockPosition())))) {
            this.discard();
        }
    }

    private static boolean isSeat(BlockState state) {
        return state.getBlock() instanceof HorizontalModelBlock block && block.isSeat();
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        BlockPos seatPos = this.blockPosition();
        BlockState state = this.level().getBlockState(seatPos);
        if (state.getBlock() instanceof HorizontalModelBlock block && block.isSeat()) {
            // The block in front of the seat is tried first, matching the way the rider faces.
            Vec3 front = safeSpot(passenger, seatPos.relative(block.seatFront(state)));
            if (front != null) {
                return front;
            }
        }
        Vec3 above = safeSpot(passenger, seatPos.above());
        // Vanilla dismount handling is used only when neither spot fits.
        return above != null ? above : super.getDismountLocationForPassenger(passenger);
    }

    @Nullable
    private Vec3 safeSpot(LivingEntity passenger, BlockPos pos) {
        // DismountHelper returns null when the passenger's entity type cannot stand at pos.
        return DismountHelper.findSafeDismountLocation(passenger.getType(), this.level(), pos, true);
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag nbt) {
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag nbt) {
    }
}
