/*
 * A motion is saved as its own tag plus a "Type" key and loaded by switching on that key to the
 * matching static loader. A missing or unknown type loads as null.
 */
package teltero.cobblesafari.entity.carrier;

import net.minecraft.nbt.CompoundTag;

import org.jetbrains.annotations.Nullable;

/** {@link CarrierMotion} (de)serialization registry. */
public final class CarrierMotions {

    private CarrierMotions() {
    }

    public static CompoundTag save(CarrierMotion motion) {
        CompoundTag tag = motion.save();
        // Written after the motion's own fields, so it replaces any "Type" entry the motion might
        // have put there.
        tag.putString("Type", motion.type());
        return tag;
    }

    public static @Nullable CarrierMotion load(CompoundTag tag) {
        return switch (tag.getString("Type")) {
            case ArcCarrierMotion.TYPE -> ArcCarrierMotion.load(tag);
            case OrbitCarrierMotion.TYPE -> OrbitCarrierMotion.load(tag);
            default -> null;
        };
    }
}
