// Stand-in for NeoForge's FluidStack: an amount of one fluid.
package net.neoforged.neoforge.fluids;

/**
 * Holds only an amount and no fluid, unlike NeoForge's FluidStack.
 */
public final class FluidStack {
    public static final FluidStack EMPTY = new FluidStack(0);
    private final int amount;

    public FluidStack(int amount) { this.amount = amount; }

    public int getAmount() { return amount; }
    public boolean isEmpty() { return amount <= 0; }
}
