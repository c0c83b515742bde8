// Stand-in for Minecraft's FloatTag.
package net.minecraft.nbt;

public final class FloatTag {
    private FloatTag() {}

    /**
     * Gives a plain NumericTag, not a FloatTag as in Minecraft.
     */
    public static NumericTag valueOf(float value) { return new NumericTag(Tag.TAG_FLOAT, value); }
}
