// Stand-in for WTHIT's IWailaConfig: its settings; the formatter styles names (block names white).
package mcp.mobius.waila.api;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public interface IWailaConfig {
    /**
     * The block-name format is fixed here; in WTHIT it comes from the user's config.
     */
    IWailaConfig INSTANCE = () -> name -> Component.literal(String.valueOf(name)).withStyle(ChatFormatting.WHITE);

    static IWailaConfig get() { return INSTANCE; }

    Formatter getFormatter();

    interface Formatter {
        Component blockName(Object name);
    }
}
