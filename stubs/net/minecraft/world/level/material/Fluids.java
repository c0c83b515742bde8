// Stand-in for Minecraft's Fluids: no fluid, and water (still and flowing).
package net.minecraft.world.level.material;

public final class Fluids {
    public static final Fluid EMPTY = new Fluid() {
        @Override public String toString() { return "minecraft:empty"; }
    };
    /**
     * Lacks LAVA and FLOWING_LAVA, which Minecraft's Fluids has.
     */
    public static final FlowingFluid WATER = new Water(true);
    public static final FlowingFluid FLOWING_WATER = new Water(false);

    private Fluids() {}

    private static final class Water extends FlowingFluid {
        private final boolean source;

        Water(boolean source) { this.source = source; }

        @Override public Fluid getSource() { return WATER; }
        @Override public Fluid getFlowing() { return FLOWING_WATER; }
        @Override public String toString() { return source ? "minecraft:water" : "minecraft:flowing_water"; }
    }
}
