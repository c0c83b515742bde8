// Stand-in for NeoForge's IFluidHandlerItem: the fluid tanks an item holds.
package net.neoforged.neoforge.fluids.capability;

import net.neoforged.neoforge.fluids.FluidStack;

/**
 * Only reads tanks; NeoForge's interface also fills and drains them.
 */
public interface IFluidHandlerItem {
    int getTanks();

    FluidStack getFluidInTank(int tank);
}
