/*
 * Sorts an item stack into no fluid container, an empty one or a filled one. The platform service
 * is asked first, and vanilla bucket items are the fallback.
 */
package teltero.cobblesafari.manager;

import teltero.cobblesafari.platform.Services;

import net.minecraft.world.item.BucketItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class FluidContainerRules {
    public enum State { NONE, EMPTY, FILLED }

    private FluidContainerRules() {}

    public static State stateOf(ItemStack stack) {
        if (stack.isEmpty()) return State.NONE;
        // Platform code 1 means empty and 2 means filled. Any other code falls through to the
        // bucket check.
        int platform = Services.PLATFORM.fluidContainerState(stack);
        if (platform == 1) return State.EMPTY;
        if (platform == 2) return State.FILLED;
        if (stack.getItem() instanceof BucketItem) {
            return stack.is(Items.BUCKET) ? State.EMPTY : State.FILLED;
        }
        return State.NONE;
    }
}
