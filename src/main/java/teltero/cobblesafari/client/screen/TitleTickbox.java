package teltero.cobblesafari.client.screen;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/**
 * A small tickbox with its label, set on the label line of a field row. A click ticks or unticks it and tells the
 * screen; {@link #setTicked} only shows a value the screen already holds.
 */
public class TitleTickbox extends AbstractWidget {

    /** The square's side, as tall as a line of text. */
    static final int BOX_SIZE = 9;
    static final int LABEL_GAP = 4;

    private final Font font;
    private final Consumer<Boolean> onChange;
    private boolean ticked;

    public TitleTickbox(Font font, int x, int y, Component label, boolean ticked, Consumer<Boolean> onChange) {
        super(x, y, BOX_SIZE + LABEL_GAP + font.width(label), BOX_SIZE, label);
        this.font = font;
        this.ticked = ticked;
        this.onChange = onChange;
    }

    public boolean isTicked() {
        return ticked;
    }

    public void setTicked(boolean ticked) {
        this.ticked = ticked;
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        this.ticked = !this.ticked;
        this.onChange.accept(this.ticked);
    }

    @Override
    protected void renderWidget(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int x = getX();
        int y = getY();
        g.fill(x, y, x + BOX_SIZE, y + BOX_SIZE, 0xFFA0A0A0);
        g.fill(x + 1, y + 1, x + BOX_SIZE - 1, y + BOX_SIZE - 1, 0xFF000000);
        if (this.ticked) {
            g.fill(x + 2, y + 2, x + BOX_SIZE - 2, y + BOX_SIZE - 2, 0xFFFFFFFF);
        }
        g.drawString(this.font, getMessage(), x + BOX_SIZE + LABEL_GAP, y + 1, 0xA0A0A0, false);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
        defaultButtonNarrationText(output);
    }
}
