// Stand-in for Minecraft's Fluid: a kind of fluid.
package net.minecraft.world.level.material;

import net.minecraft.world.level.LevelReader;

public abstract class Fluid {
    private final FluidState defaultState = new FluidState(this, false);

    public FluidState defaultFluidState() { return defaultState; }

    /**
     * Fixed at 5 for every fluid in this stub, unlike Minecraft, where each fluid gives its own
     * delay.
     */
    public int getTickDelay(LevelReader level) { return 5; }

    public boolean isSame(Fluid other) { return other == this; }
}
