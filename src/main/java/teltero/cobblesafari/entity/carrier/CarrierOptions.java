package teltero.cobblesafari.entity.carrier;

import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Per-use settings for a {@link CarrierEntity}.
 */
public record CarrierOptions(
        /** Whether a passenger may dismount before the curve completes. */
        boolean allowDismount,
        /** Particle emitted at the carrier's position each tick (serialized by registry id). */
        @Nullable SimpleParticleType trail,
        /** Velocity imparted to passengers on release. */
        Vec3 releaseVelocity,
        /** Extinguish the passenger's fire on grab. */
        boolean clearFireOnGrab,
        /** Runs once on release (runtime-only, not persisted). */
        @Nullable Runnable onRelease) {

    /** No dismount, trail, release velocity or release callback. */
    public static CarrierOptions locked() {
        // With a zero release velocity, release leaves the rider's motion as it was. A null trail
        // means no particles are sent.
        return new CarrierOptions(false, null, Vec3.ZERO, false, null);
    }
}
