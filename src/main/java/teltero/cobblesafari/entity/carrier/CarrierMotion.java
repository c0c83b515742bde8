package teltero.cobblesafari.entity.carrier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Scripted movement curve followed by a {@link CarrierEntity}. The carrier asks for a position
 * each tick, and motions are serializable so they can be saved with the carrier.
 */
public interface CarrierMotion {

    /** Position to move to after {@code elapsed} ticks; may read a live source (orbits follow their center). */
    Vec3 position(int elapsed);

    /** Total ticks before the carrier releases its passenger. */
    int duration();

    /** Registry key for {@link CarrierMotions#load}. */
    String type();

    CompoundTag save();

    static double easeInOutCubic(double t) {
        // This maps 0 to 0, 0.5 to 0.5 and 1 to 1, starting and ending slowly. For example, t =
        // 0.25 gives 0.0625.
        return t < 0.5 ? 4.0 * t * t * t : 1.0 - Math.pow(-2.0 * t + 2.0, 3.0) / 2.0;
    }

    static void putVec(CompoundTag tag, String key, Vec3 v) {
        CompoundTag c = new CompoundTag();
        c.putDouble("X", v.x);
        c.putDouble("Y", v.y);
        c.putDouble("Z", v.z);
        tag.put(key, c);
    }

    static Vec3 getVec(CompoundTag tag, String key) {
        // A missing key yields an empty compound, so the vector reads as (0, 0, 0).
        CompoundTag c = tag.getCompound(key);
        return new Vec3(c.getDouble("X"), c.getDouble("Y"), c.getDouble("Z"));
    }
}
