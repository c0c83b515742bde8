// Stand-in for Minecraft's ClipContext: a ray from one point to another, and which block shapes and fluids stop it.
package net.minecraft.world.level;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;

public class ClipContext {
    private final Vec3 from;
    private final Vec3 to;
    private final Block block;
    private final Fluid fluid;

    /**
     * Drops the entity, while Minecraft keeps it to choose the block shapes the ray meets.
     */
    public ClipContext(Vec3 from, Vec3 to, Block block, Fluid fluid, @Nullable Entity entity) {
        this.from = from;
        this.to = to;
        this.block = block;
        this.fluid = fluid;
    }

    public Vec3 getFrom() { return from; }
    public Vec3 getTo() { return to; }
    public Block block() { return block; }
    public Fluid fluid() { return fluid; }

    /** Which shape of a block stops the ray: here its collision shape. */
    public enum Block {
        COLLIDER
    }

    /** Which fluids stop the ray: here none. */
    public enum Fluid {
        NONE
    }
}
