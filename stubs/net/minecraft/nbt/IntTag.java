// Stand-in for Minecraft's IntTag.
package net.minecraft.nbt;

public final class IntTag {
    private IntTag() {}

    /**
     * Gives a plain NumericTag, not an IntTag as in Minecraft.
     */
    public static NumericTag valueOf(int value) { return new NumericTag(Tag.TAG_INT, value); }
}
