// Stand-in for Minecraft's GameRenderer: draws nothing; keeps the item of the last totem-style activation it was asked to show.
package net.minecraft.client.renderer;

import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    @Nullable private ItemStack itemActivationItem;

    /** Shows {@code stack} rising before the camera, as a used totem does. */
    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
    }

    @Nullable
    public ItemStack itemActivationItem() { return itemActivationItem; }
}
