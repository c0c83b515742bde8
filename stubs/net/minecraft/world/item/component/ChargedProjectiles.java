// Stand-in for Minecraft's ChargedProjectiles: the ammunition loaded in a crossbow-like item.
package net.minecraft.world.item.component;

import java.util.List;

import net.minecraft.world.item.ItemStack;

public final class ChargedProjectiles {
    public static final ChargedProjectiles EMPTY = new ChargedProjectiles(List.of());
    private final List<ItemStack> items;

    private ChargedProjectiles(List<ItemStack> items) { this.items = items; }

    public static ChargedProjectiles of(ItemStack stack) { return new ChargedProjectiles(List.of(stack.copy())); }

    public boolean isEmpty() { return items.isEmpty(); }

    /**
     * Hands out the held stacks themselves; Minecraft's returns copies.
     */
    public List<ItemStack> getItems() { return items; }
}
