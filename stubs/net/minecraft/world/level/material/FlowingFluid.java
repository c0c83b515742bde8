// Stand-in for Minecraft's FlowingFluid: a fluid with a source form and a flowing form.
package net.minecraft.world.level.material;

public abstract class FlowingFluid extends Fluid {
    public abstract Fluid getSource();

    public abstract Fluid getFlowing();

    /**
     * Both overloads ignore their arguments, unlike Minecraft, which sets level and falling.
     */
    public FluidState getSource(boolean falling) { return getSource().defaultFluidState(); }

    public FluidState getFlowing(int amount, boolean falling) { return getFlowing().defaultFluidState(); }

    @Override public boolean isSame(Fluid other) { return other == getSource() || other == getFlowing(); }
}
