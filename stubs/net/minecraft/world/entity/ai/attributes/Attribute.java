// Stand-in for Minecraft's Attribute: a named number a living entity has (health, armour, speed...).
package net.minecraft.world.entity.ai.attributes;

public abstract class Attribute {
    private final String descriptionId;
    private final double defaultValue;

    protected Attribute(String descriptionId, double defaultValue) {
        this.descriptionId = descriptionId;
        this.defaultValue = defaultValue;
    }

    public String getDescriptionId() { return descriptionId; }
    public double getDefaultValue() { return defaultValue; }

    /** Brings a value into the attribute's allowed range. */
    public double sanitizeValue(double value) { return value; }
}
