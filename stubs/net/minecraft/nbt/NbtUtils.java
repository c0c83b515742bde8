// Stand-in for Minecraft's NbtUtils: UUIDs as four-int arrays; block states as {Name, Properties}.
package net.minecraft.nbt;

import java.util.UUID;
import java.util.Optional;
import net.minecraft.core.BlockPos;

public final class NbtUtils {
    private NbtUtils() {}

    public static IntArrayTag createUUID(UUID uuid) {
        long most = uuid.getMostSignificantBits();
        long least = uuid.getLeastSignificantBits();
        return new IntArrayTag(new int[] {(int) (most >> 32), (int) most, (int) (least >> 32), (int) least});
    }

    public static CompoundTag writeBlockState(net.minecraft.world.level.block.state.BlockState state) {
        return (CompoundTag) net.minecraft.world.level.block.state.BlockState.CODEC.encodeStart(NbtOps.INSTANCE, state).getOrThrow();
    }

    /** The state written there; air when the block is unknown or a property does not fit. */
    public static net.minecraft.world.level.block.state.BlockState readBlockState(
            net.minecraft.core.HolderGetter<net.minecraft.world.level.block.Block> blocks, CompoundTag tag) {
        // The blocks argument is ignored in this stub, which parses the state with the codec;
        // Minecraft looks the block up through blocks.
        return net.minecraft.world.level.block.state.BlockState.CODEC.parse(NbtOps.INSTANCE, tag).result()
                .orElse(net.minecraft.world.level.block.Blocks.AIR.defaultBlockState());
    }

    public static UUID loadUUID(Tag tag) {
        if (!(tag instanceof IntArrayTag array) || array.getAsIntArray().length != 4) {
            throw new IllegalArgumentException("Expected UUID-Array to be of length 4");
        }
        int[] a = array.getAsIntArray();
        return new UUID((long) a[0] << 32 | (a[1] & 0xFFFFFFFFL), (long) a[2] << 32 | (a[3] & 0xFFFFFFFFL));
    }

    public static Tag writeBlockPos(BlockPos pos) {
        return new IntArrayTag(new int[] {pos.getX(), pos.getY(), pos.getZ()});
    }

    /** Empty when the key is missing or does not hold three ints. */
    public static Optional<BlockPos> readBlockPos(CompoundTag tag, String key) {
        int[] a = tag.getIntArray(key);
        return a.length == 3 ? Optional.of(new BlockPos(a[0], a[1], a[2])) : Optional.empty();
    }
}
