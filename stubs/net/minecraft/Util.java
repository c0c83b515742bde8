// Stand-in for Minecraft's Util: the game's clock and list shuffling.
package net.minecraft;

public final class Util {
    private Util() {}

    /** Milliseconds of a monotonic clock. */
    public static long getMillis() { return System.nanoTime() / 1_000_000L; }

    /** Shuffles the list in place (Fisher-Yates) with the game's random source. */
    public static <T> void shuffle(java.util.List<T> list, net.minecraft.util.RandomSource random) {
        for (int i = list.size(); i > 1; i--) {
            java.util.Collections.swap(list, i - 1, random.nextInt(i));
        }
    }
}
