// Stand-in for Minecraft's Style: the colour, format and events of a chat text.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public record Style(@Nullable Integer color, boolean bold, boolean italic, boolean underlined,
                   @Nullable ClickEvent clickEvent, @Nullable HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, false, false, false, null, null);

    public Style withColor(ChatFormatting formatting) { return withColor(formatting.getColor()); }
    public Style withColor(@Nullable Integer rgb) { return new Style(rgb, bold, italic, underlined, clickEvent, hoverEvent); }
    public Style withBold(boolean v) { return new Style(color, v, italic, underlined, clickEvent, hoverEvent); }
    public Style withItalic(boolean v) { return new Style(color, bold, v, underlined, clickEvent, hoverEvent); }
    public Style withUnderlined(boolean v) { return new Style(color, bold, italic, v, clickEvent, hoverEvent); }
    public Style withClickEvent(@Nullable ClickEvent e) { return new Style(color, bold, italic, underlined, e, hoverEvent); }
    public Style withHoverEvent(@Nullable HoverEvent e) { return new Style(color, bold, italic, underlined, clickEvent, e); }
    @Nullable public ClickEvent getClickEvent() { return clickEvent; }
    @Nullable public HoverEvent getHoverEvent() { return hoverEvent; }
    @Nullable public Integer getColor() { return color; }
    public boolean isUnderlined() { return underlined; }

    public Style applyFormat(ChatFormatting f) {
        return switch (f) {
            case BOLD -> withBold(true);
            case ITALIC -> withItalic(true);
            case UNDERLINE -> withUnderlined(true);
            case RESET -> EMPTY;
            default -> f.isColor() ? withColor(f) : this;
        };
    }
}
