// Stand-in for WTHIT's ITooltip: the lines of one part of a tooltip; a tagged line can be set in place.
package mcp.mobius.waila.api;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public interface ITooltip {
    void addLine(Component line);

    /** Sets the line tagged {@code tag}, in its place, or adds it. */
    void setLine(ResourceLocation tag, Component line);

    @Nullable
    Component getLine(ResourceLocation tag);
}
