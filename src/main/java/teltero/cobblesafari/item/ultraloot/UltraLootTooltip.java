/*
 * Adds the two standard tooltip lines for ultra loot items, a gray italic line1 followed by a gray
 * line2, both built from translation keys under a shared prefix.
 */
package teltero.cobblesafari.item.ultraloot;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public final class UltraLootTooltip {

    private static final String PREFIX = "tooltip.cobblesafari.";

    private UltraLootTooltip() {
    }

    public static void append(List<Component> tooltip, String key) {
        // Key "nihilego_hat" yields "tooltip.cobblesafari.nihilego_hat.line1" and
        // "tooltip.cobblesafari.nihilego_hat.line2".
        append(tooltip, key, PREFIX + key + ".line2");
    }

    /**
     * The second key is passed in whole, without the prefix being added.
     */
    public static void append(List<Component> tooltip, String key, String line2Key) {
        tooltip.add(Component.translatable(PREFIX + key + ".line1")
                .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC));
        tooltip.add(Component.translatable(line2Key).withStyle(ChatFormatting.GRAY));
    }
}
