/*
 * Places the carrier on a circle of fixed radius around a center read from the supplier on each
 * call, sweeping from startAngle through the given number of full turns while the height climbs
 * linearly from baseY by rise. The center sets only X and Z. The last non-null center is cached
 * and is what gets saved, so after loading the orbit circles a fixed point.
 */
package teltero.cobblesafari.entity.carrier;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.Vec3;

/**
 * Spiral around a (possibly live) center supplier, rising from {@code baseY} by {@code rise}.
 * If the supplier stops yielding a center the last known one is used.
 */
public final class OrbitCarrierMotion implements CarrierMotion {

    public static final String TYPE = "orbit";

    private final Supplier<Vec3> center;
    private final double radius;
    private final double startAngle;
    private final double turns;
    private final double baseY;
    private final double rise;
    private final int duration;
    /**
     * Starts as the supplier's first value and changes only when the supplier returns non-null.
     */
    private Vec3 lastCenter;

    public OrbitCarrierMotion(Supplier<Vec3> center, double radius, double startAngle,
            double turns, double baseY, double rise, int duration) {
        this.center = center;
        this.radius = radius;
        this.startAngle = startAngle;
        this.turns = turns;
        this.baseY = baseY;
        this.rise = rise;
        // A duration below 1 becomes 1 so the division in position is never by zero.
        this.duration = Math.max(1, duration);
        this.lastCenter = center.get();
    }

    @Override
    public Vec3 position(int elapsed) {
        Vec3 c = center.get();
        if (c != null) {
            lastCenter = c;
        }
        double t = Math.min(1.0, Math.max(0.0, (double) elapsed / duration));
        // Example: startAngle 0, turns 1.5, duration 60 and elapsed 20 give t 1/3 and angle pi.
        // That puts the carrier at (center.x - radius, baseY + rise/3, center.z).
        double angle = startAngle + (Math.PI * 2.0) * turns * t;
        // Cosine drives X and sine drives Z, so the angle grows from +X toward +Z.
        return new Vec3(lastCenter.x + Math.cos(angle) * radius,
                baseY + rise * t,
                lastCenter.z + Math.sin(angle) * radius);
    }

    @Override
    public int duration() {
        return duration;
    }

    @Override
    public String type() {
        return TYPE;
    }

    @Override
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        CarrierMotion.putVec(tag, "Center", lastCenter);
        tag.putDouble("Radius", radius);
        tag.putDouble("StartAngle", startAngle);
        tag.putDouble("Turns", turns);
        tag.putDouble("BaseY", baseY);
        tag.putDouble("Rise", rise);
        tag.putInt("Duration", duration);
        return tag;
    }

    static OrbitCarrierMotion load(CompoundTag tag) {
        // The loaded orbit uses a constant center instead of a live source.
        Vec3 fixed = CarrierMotion.getVec(tag, "Center");
        // A saved duration below 1 is raised to 1 again by the constructor.
        return new OrbitCarrierMotion(() -> fixed, tag.getDouble("Radius"), tag.getDouble("StartAngle"),
                tag.getDouble("Turns"), tag.getDouble("BaseY"), tag.getDouble("Rise"), tag.getInt("Duration"));
    }
}
