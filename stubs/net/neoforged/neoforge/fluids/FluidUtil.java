// Stand-in for NeoForge's FluidUtil: the fluid handler an item carries. Of the stand-in game's items only buckets carry
// one: a single tank, holding the bucket's fluid (a bucket's worth), or nothing for the empty bucket.
package net.neoforged.neoforge.fluids;

import java.util.Optional;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.fluids.capability.IFluidHandlerItem;

public final class FluidUtil {
    private FluidUtil() {}

    public static Optional<IFluidHandlerItem> getFluidHandler(ItemStack stack) {
        if (!(stack.getItem() instanceof BucketItem bucket)) return Optional.empty();
        FluidStack held = bucket.getContent() == Fluids.EMPTY ? FluidStack.EMPTY : new FluidStack(1000);
        return Optional.of(new IFluidHandlerItem() {
            @Override public int getTanks() { return 1; }
            @Override public FluidStack getFluidInTank(int tank) { return held; }
        });
    }
}
