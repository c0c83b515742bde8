// Stand-in for Minecraft's Ingredient: what items a recipe slot, or an armour's repair, takes.
package net.minecraft.world.item.crafting;

public final class Ingredient {
    /** Takes no item. */
    public static final Ingredient EMPTY = new Ingredient();

    private Ingredient() {}
}
