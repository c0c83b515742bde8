// Stand-in for Minecraft's FluidState: the fluid in a block space.
package net.minecraft.world.level.material;

import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class FluidState {
    private final Fluid type;
    private final boolean flowing;

    FluidState(Fluid type, boolean flowing) {
        this.type = type;
        this.flowing = flowing;
    }

    public Fluid getType() { return type; }
    public boolean isEmpty() { return type == Fluids.EMPTY; }
    public boolean isSource() { return !isEmpty() && type == Fluids.WATER; }
    public boolean is(Fluid fluid) { return type == fluid; }

    /** The block that holds only this fluid: water for water, air for no fluid. */
    public BlockState createLegacyBlock() {
        // Flowing water also gives plain water here, where Minecraft sets the level.
        return isEmpty() ? Blocks.AIR.defaultBlockState() : Blocks.WATER.defaultBlockState();
    }

    @Override public String toString() { return "FluidState{" + type + "}"; }
}
