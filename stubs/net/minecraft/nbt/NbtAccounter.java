// Stand-in for Minecraft's NbtAccounter: the size budget of an NBT read; the stand-in reads without a limit.
package net.minecraft.nbt;

public final class NbtAccounter {
    private NbtAccounter() {}

    public static NbtAccounter unlimitedHeap() { return new NbtAccounter(); }
}
