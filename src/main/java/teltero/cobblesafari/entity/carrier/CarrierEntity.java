/*
 * A server-side vehicle that grab spawns at a passenger and mounts them with a motion and options
 * copied from CarrierOptions. Each server tick with a rider advances an elapsed counter, moves the
 * carrier to the motion's position for that count, and emits the optional trail. release runs when
 * the count reaches the motion's duration or right away if there is no motion. Release ejects and
 * launches the riders, runs the one-shot callback and discards the carrier. The save keeps the
 * counter, motion, dismount flag, trail id and release velocity so a reloaded carrier resumes
 * mid-curve.
 */
package teltero.cobblesafari.entity.carrier;

import java.util.ArrayList;
import java.util.List;

import teltero.cobblesafari.init.ModEntities;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Invisible, invulnerable vehicle that flies a passenger along a scripted curve (see
 * {@link CarrierMotion}) and releases them, optionally with a release velocity, at the end.
 * Per-use settings live in {@link CarrierOptions}.
 */
public class CarrierEntity extends Entity {

    private static final String KEY_ELAPSED = "Elapsed";
    private static final String KEY_MOTION = "Motion";
    private static final String KEY_ALLOW_DISMOUNT = "AllowDismount";
    private static final String KEY_TRAIL = "Trail";
    private static final String KEY_RELEASE = "Release";
    /** Ticks without a passenger before a carrier that never had one is discarded. */
    private static final int ORPHAN_TICKS = 20;

    private @Nullable CarrierMotion motion;
    /**
     * Ticks advanced while ridden; it is passed straight to the motion's position.
     */
    private int elapsed;
    private boolean allowDismount;
    private @Nullable SimpleParticleType trail;
    private Vec3 releaseVelocity = Vec3.ZERO;
    private @Nullable Runnable onRelease;
    /**
     * Set on the first tick with a rider and not saved; after that, losing the rider discards the
     * carrier at once.
     */
    private boolean hadPassenger;
    /**
     * Counts only while no rider has been seen yet.
     */
    private int orphanTicks;

    public CarrierEntity(EntityType<? extends CarrierEntity> type, Level level) {
        super(type, level);
        this.noPhysics = true;
        this.setNoGravity(true);
        this.setInvulnerable(true);
    }

    /** Spawns a carrier at {@code passenger}'s position and puts them on it. */
    public static CarrierEntity grab(ServerLevel level, Entity passenger, CarrierMotion motion, CarrierOptions options) {
        CarrierEntity carrier = new CarrierEntity(ModEntities.CARRIER, level);
        carrier.motion = motion;
        carrier.allowDismount = options.allowDismount();
        carrier.trail = options.trail();
        carrier.releaseVelocity = options.releaseVelocity();
        carrier.onRelease = options.onRelease();
        // Spawns at the passenger so the first motion step starts where they stand.
        carrier.setPos(passenger.position());
        level.addFreshEntity(carrier);
        if (options.clearFireOnGrab()) {
            passenger.clearFire();
        }
        // The forced mount bypasses the usual ride checks.
        passenger.startRiding(carrier, true);
        return carrier;
    }

    /**
     * Only reports the option; nothing in this class checks it.
     */
    public boolean allowsDismount() {
        return allowDismount;
    }

    @Override
    public void tick() {
        super.tick();
        // Clients skip all of this; they see the carrier move through normal position sync.
        if (!(this.level() instanceof ServerLevel level)) {
            return;
        }
        if (this.getPassengers().isEmpty()) {
            // Example: a carrier that never got its rider is discarded on the 20th empty tick.
            // Once hadPassenger is set, the counter is skipped and discarding happens on the first
            // empty tick.
            if (hadPassenger || ++orphanTicks >= ORPHAN_TICKS) {
                this.discard();
            }
            return;
        }
        hadPassenger = true;
        // A motion whose saved type could not be loaded is null, so the rider is released on the
        // first ridden tick.
        if (motion == null) {
            release();
            return;
        }
        // The increment comes first, so the first ridden tick uses position(1). With duration 40,
        // release follows the move to position(40), the end of the curve.
        elapsed++;
        Vec3 p = motion.position(elapsed);
        this.setPos(p.x, p.y, p.z);
        if (trail != null) {
            // Two particles 0.6 above the path with a small spread, sent to nearby players.
            level.sendParticles(trail, p.x, p.y + 0.6, p.z, 2, 0.2, 0.3, 0.2, 0.01);
        }
        if (elapsed >= motion.duration()) {
            release();
        }
    }

    /** Ejects the passengers (with the release velocity) and discards the carrier. */
    public void release() {
        // Copied because ejectPassengers empties the passenger list that the loop still needs.
        List<Entity> riders = new ArrayList<>(this.getPassengers());
        this.ejectPassengers();
        for (Entity rider : riders) {
            // Fall distance built up while being carried is cleared, so a landing counts only the
            // drop after release.
            rider.resetFallDistance();
            // Speeds below about 0.001 count as zero, and then the rider keeps whatever motion
            // they had.
            if (releaseVelocity.lengthSqr() > 1.0e-6) {
                rider.setDeltaMovement(releaseVelocity);
                // hurtMarked makes the server send the new velocity to the client, which is needed
                // for players to actually move.
                rider.hurtMarked = true;
            }
        }
        if (onRelease != null) {
            onRelease.run();
            // Cleared after running so a repeated release cannot fire the callback twice.
            onRelease = null;
        }
        this.discard();
    }

    @Override
    protected Vec3 getPassengerAttachmentPoint(Entity entity, EntityDimensions dimensions, float partialTick) {
        // Seats the passenger using their own vehicle attachment offset instead of a
        // carrier-defined point.
        return entity.getVehicleAttachmentPoint(this);
    }

    @Override
    public Vec3 getDismountLocationForPassenger(LivingEntity passenger) {
        // Dismounting leaves the rider exactly where the carrier is, with no search for open
        // space.
        return this.position();
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    @Override
    public boolean isPickable() {
        return false;
    }

    @Override
    public boolean isIgnoringBlockTriggers() {
        return true;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        elapsed = tag.getInt(KEY_ELAPSED);
        // A missing tag or unknown type leaves motion null, which leads to release on the next
        // ridden tick.
        motion = tag.contains(KEY_MOTION) ? CarrierMotions.load(tag.getCompound(KEY_MOTION)) : null;
        allowDismount = tag.getBoolean(KEY_ALLOW_DISMOUNT);
        trail = null;
        if (tag.contains(KEY_TRAIL)) {
            // An unparsable id, or a particle type that is not a SimpleParticleType, leaves the
            // trail off.
            ResourceLocation id = ResourceLocation.tryParse(tag.getString(KEY_TRAIL));
            ParticleType<?> type = id == null ? null : BuiltInRegistries.PARTICLE_TYPE.get(id);
            if (type instanceof SimpleParticleType simple) {
                trail = simple;
            }
        }
        // A missing velocity loads as zero, which means no launch on release.
        releaseVelocity = tag.contains(KEY_RELEASE) ? CarrierMotion.getVec(tag, KEY_RELEASE) : Vec3.ZERO;
        // onRelease is runtime-only and is not restored.
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        tag.putInt(KEY_ELAPSED, elapsed);
        if (motion != null) {
            tag.put(KEY_MOTION, CarrierMotions.save(motion));
        }
        tag.putBoolean(KEY_ALLOW_DISMOUNT, allowDismount);
        if (trail != null) {
            ResourceLocation id = BuiltInRegistries.PARTICLE_TYPE.getKey(trail);
            if (id != null) {
                tag.putString(KEY_TRAIL, id.toString());
            }
        }
        // Written even when zero, so loading restores the same value.
        CarrierMotion.putVec(tag, KEY_RELEASE, releaseVelocity);
    }
}
