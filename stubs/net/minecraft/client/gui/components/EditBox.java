// Stand-in for Minecraft's EditBox: a one-line text field. Text is typed at its end while it is focused, visible and
// editable; the filter refuses any text it does not accept, the maximum length cuts what is too long, and the
// responder hears each change.
package net.minecraft.client.gui.components;

import java.util.Objects;
import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private static final int KEY_BACKSPACE = 259;
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = Objects::nonNull;
    @Nullable private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public String getValue() { return value; }

    public void setValue(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            onValueChange(value);
        }
    }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            onValueChange(value);
        }
    }

    public void setFilter(Predicate<String> filter) { this.filter = filter; }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    /** Types {@code text} at the end of the value, as far as the maximum length allows. */
    public void insertText(String text) {
        // Always appends at the end, unlike Minecraft's EditBox, which inserts at the cursor and
        // replaces any selection.
        String typed = value + text.substring(0, Math.min(text.length(), Math.max(0, maxLength - value.length())));
        if (filter.test(typed)) {
            value = typed;
            onValueChange(value);
        }
    }

    private void deleteLast() {
        if (!value.isEmpty()) {
            String shorter = value.substring(0, value.length() - 1);
            if (filter.test(shorter)) {
                value = shorter;
                onValueChange(value);
            }
        }
    }

    /**
     * Has no editable flag, unlike Minecraft's check, which also needs the box to be editable.
     */
    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || Character.isISOControl(codePoint)) {
            return false;
        }
        insertText(Character.toString(codePoint));
        return true;
    }

    /**
     * Handles only Backspace, while Minecraft also handles Delete, the arrow keys, Home, End,
     * select-all, copy, cut and paste.
     */
    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (canConsumeInput() && keyCode == KEY_BACKSPACE) {
            deleteLast();
            return true;
        }
        return false;
    }

    private void onValueChange(String text) {
        if (responder != null) {
            responder.accept(text);
        }
    }

    /**
     * Draws nothing, whereas Minecraft draws the border, the text and the cursor.
     */
    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
