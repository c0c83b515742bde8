// Stand-in for Minecraft's FormattedCharSequence: a run of styled characters, such as one wrapped line of text.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    /** The characters, in order. */
    String text();

    /**
     * The stub drops the style, while the game's sequence keeps it.
     */
    static FormattedCharSequence forward(String text, Style style) {
        return () -> text;
    }
}
