// Stand-in for Minecraft's FoodData: a player's food level (0 to 20) and saturation, which meals raise.
package net.minecraft.world.food;

/**
 * Nothing here ever lowers the food or saturation, since there is no tick or exhaustion; in
 * Minecraft, effort and time use food up.
 */
public class FoodData {
    private int foodLevel = 20;
    private float saturationLevel = 5.0F;

    public int getFoodLevel() { return foodLevel; }
    public void setFoodLevel(int foodLevel) { this.foodLevel = foodLevel; }
    public float getSaturationLevel() { return saturationLevel; }
    public void setSaturation(float saturationLevel) { this.saturationLevel = saturationLevel; }

    /** A meal: its food points, up to 20, and its saturation, up to the food level. */
    public void eat(FoodProperties food) {
        foodLevel = Math.clamp(foodLevel + food.nutrition(), 0, 20);
        saturationLevel = Math.clamp(saturationLevel + food.saturation(), 0.0F, (float) foodLevel);
    }

    /** Whether the player is hungry enough to eat. */
    public boolean needsFood() { return foodLevel < 20; }
}
