// Stand-in for Minecraft's FoodProperties: what eating an item gives (food points, saturation) and how long it takes.
package net.minecraft.world.food;

/**
 * This record has no effects or leftover item, which Minecraft's also carries.
 */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public int eatDurationTicks() { return (int) (eatSeconds * 20.0F); }
}
