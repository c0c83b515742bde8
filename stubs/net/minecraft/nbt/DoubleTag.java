// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

public final class DoubleTag {
    private DoubleTag() {}

    /**
     * Gives a plain NumericTag, not a DoubleTag as in Minecraft.
     */
    public static NumericTag valueOf(double value) { return new NumericTag(Tag.TAG_DOUBLE, value); }
}
