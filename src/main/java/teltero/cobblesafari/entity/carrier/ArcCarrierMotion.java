/*
 * Eases position between two fixed points with an in-out cubic and adds a vertical lift shaped
 * like a half sine, which is zero at both ends and peaks halfway. It is stored as its four
 * components and is loaded through the "arc" type key.
 */
package teltero.cobblesafari.entity.carrier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Eased path from one point to another with a vertical lift at the midpoint (0 = straight line).
 */
public record ArcCarrierMotion(Vec3 from, Vec3 to, double lift, int duration) implements CarrierMotion {

    public static final String TYPE = "arc";

    @Override
    public Vec3 position(int elapsed) {
        // Math.max(1, duration) prevents division by zero. Example: duration 40 and elapsed 20
        // give t 0.5, an eased value of 0.5, and the full lift.
        double t = Math.min(1.0, Math.max(0.0, (double) elapsed / Math.max(1, duration)));
        double e = CarrierMotion.easeInOutCubic(t);
        Vec3 base = from.add(to.subtract(from).scale(e));
        // The lift uses raw t instead of the eased value, so the arc stays symmetric in time while
        // the forward motion speeds up and slows down.
        return base.add(0.0, lift * Math.sin(Math.PI * t), 0.0);
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CarrierMotion.putVec(tag, "From", from);
        CarrierMotion.putVec(tag, "To", to);
        tag.putDouble("Lift", lift);
        tag.putInt("Duration", duration);
        return tag;
    }

    static ArcCarrierMotion load(CompoundTag tag) {
        return new ArcCarrierMotion(CarrierMotion.getVec(tag, "From"), CarrierMotion.getVec(tag, "To"),
                tag.getDouble("Lift"), Math.max(1, tag.getInt("Duration")));
    }
}
