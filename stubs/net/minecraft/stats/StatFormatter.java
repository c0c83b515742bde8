// Stand-in for Minecraft's StatFormatter: how a statistic is shown.
package net.minecraft.stats;

public interface StatFormatter {
    /**
     * The stub's default is plain String.valueOf, while the game's default groups the digits.
     */
    StatFormatter DEFAULT = String::valueOf;

    String format(int value);
}
