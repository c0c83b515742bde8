/*
 * Base class for config screens. Subclasses build widgets in init, using makeEditBox, addScroll
 * and addTitleTickbox for the scrolled column and addRenderableWidget for the footer; they list
 * their text fields in editBoxes and draw labels in renderScrollContent. One scroll offset is
 * shared by clicking, wheel scrolling, focusing and drawing, and it is clamped again whenever it
 * is used, since resizes and widgets being shown or hidden change its limit. Clicks go to the
 * footer first and then, inside the content band, to content widgets at the shifted y. Drawing
 * shifts the pose up by the offset inside a scissor over that band.
 */
package teltero.cobblesafari.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * The frame of the mod's config screens: the title, a 308 px column of content that scrolls between the title and
 * a fixed footer row, labelled fields, and Tab to step through the visible text fields.
 * <p>
 * Content widgets ({@link #addScroll}) keep their positions in content space, which is screen space while the
 * content is not scrolled; the frame shifts clicks and drawing by the scroll offset and clips them to the content
 * area. Footer widgets are added with {@code addRenderableWidget} and never scroll.
 */
public abstract class CobbleSafariConfigScreen extends Screen {

    /**
     * Width of the content column; a full-width field spans from panelLeft to panelLeft + 308.
     */
    private static final int PANEL_WIDTH = 308;
    private static final int TITLE_Y = 12;
    /** The top of the scrolled area, just below the title. */
    private static final int CONTENT_TOP = 30;
    /**
     * Distance of the footer row from the screen's bottom; with 20 px buttons this leaves 8 px
     * below them.
     */
    private static final int FOOTER_MARGIN = 28;
    private static final int FOOTER_GAP = 6;
    private static final int CONTENT_PADDING = 4;
    private static final int LABEL_GAP = 4;
    private static final int ROW_HEIGHT = 20;
    private static final int ROW_GAP = 8;
    /**
     * Pixels moved per wheel notch.
     */
    private static final int SCROLL_STEP = 12;
    /**
     * The GLFW key code for Tab.
     */
    private static final int KEY_TAB = 258;
    private static final int LABEL_COLOR = 0xA0A0A0;

    private final List<AbstractWidget> scrollWidgets = new ArrayList<>();
    /**
     * The content-space y shown at CONTENT_TOP; 0 shows the content as laid out, and clampScroll
     * keeps it within 0..maxScroll.
     */
    private int scroll;

    protected CobbleSafariConfigScreen(Component title) {
        super(title);
    }

    /** Left x of the content column. */
    protected int panelLeft() {
        // Centres the column: on a screen 428 px wide it starts at x 60.
        return (this.width - PANEL_WIDTH) / 2;
    }

    /** The first content row, which leaves a label line above it inside the scrolled area. */
    protected int contentTopY() {
        // With the usual 9 px font line this is 30 + 4 + 9 + 4 = 47.
        return CONTENT_TOP + LABEL_GAP + this.font.lineHeight + LABEL_GAP;
    }

    /** The footer row's y. */
    protected int bottomRowY() {
        return this.height - FOOTER_MARGIN;
    }

    /** From one labelled field row to the next: the row, a gap and the next row's label line. */
    protected int fieldStride() {
        // With a 9 px line this is 20 + 8 + 9 + 4 = 41 px per labelled field.
        return ROW_HEIGHT + ROW_GAP + this.font.lineHeight + LABEL_GAP;
    }

    private int contentBottom() {
        // Bottom edge of the scissor and of the click band, 6 px above the footer row.
        return bottomRowY() - FOOTER_GAP;
    }

    /** Adds a widget to the scrolled content. */
    protected <T extends AbstractWidget> T addScroll(T widget) {
        this.scrollWidgets.add(widget);
        return widget;
    }

    /** A text field of the scrolled content, holding {@code initial}. */
    protected EditBox makeEditBox(int x, int y, int width, int maxLength, String initial) {
        EditBox box = new EditBox(this.font, x, y, width, ROW_HEIGHT, Component.empty());
        box.setMaxLength(maxLength);
        box.setValue(initial);
        return addScroll(box);
    }

    /** Draws the field's label above it, in content space, whether or not the field is shown. */
    protected void drawFieldLabel(GuiGraphics g, EditBox box, String translationKey) {
        g.drawString(this.font, Component.translatable(translationKey),
                box.getX(), box.getY() - LABEL_GAP - this.font.lineHeight, LABEL_COLOR, false);
    }

    /** A tickbox at the right end of the label line above the row at {@code rowY}. */
    protected TitleTickbox addTitleTickbox(int rowY, Component label, boolean ticked, Consumer<Boolean> onChange) {
        // Measures box, gap and label text so the tickbox ends flush with the column's right edge,
        // on the same line drawFieldLabel uses for text at the left.
        int width = TitleTickbox.BOX_SIZE + TitleTickbox.LABEL_GAP + this.font.width(label);
        return addScroll(new TitleTickbox(this.font, panelLeft() + PANEL_WIDTH - width,
                rowY - LABEL_GAP - this.font.lineHeight, label, ticked, onChange));
    }

    /** Focuses a content field and scrolls it into view. */
    protected void focusScroll(EditBox box) {
        setFocused(box);
        // Scrolls up until the box's top sits at CONTENT_TOP, or down until its bottom sits at
        // contentBottom; a box already in view leaves the offset alone. Example: screen height 228
        // gives contentBottom 194, so a box at y 200, 20 high, with scroll 0 gives scroll 220 -
        // 194 = 26.
        if (box.getY() - this.scroll < CONTENT_TOP) {
            this.scroll = box.getY() - CONTENT_TOP;
        } else if (box.getY() + box.getHeight() - this.scroll > contentBottom()) {
            this.scroll = box.getY() + box.getHeight() - contentBottom();
        }
        // Keeps the offset within 0..maxScroll even when the box asks for more, as a hidden box
        // can, since maxScroll ignores hidden widgets.
        this.scroll = clampScroll(this.scroll);
    }

    /** Text of the scrolled content, drawn in content space. */
    protected abstract void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick);

    /** The screen's text fields, in Tab order; hidden ones are skipped. */
    protected abstract EditBox[] editBoxes();

    @Override
    protected void clearWidgets() {
        // Keeps the content list in step with the base list when init runs again on resize, so
        // content widgets are not added twice.
        super.clearWidgets();
        this.scrollWidgets.clear();
    }

    /** The footer widgets, then the content widgets. */
    @Override
    public List<? extends GuiEventListener> children() {
        // The base Screen uses this combined list for focus and key handling; mouseClicked walks
        // the two groups itself to treat them differently.
        List<GuiEventListener> all = new ArrayList<>(super.children());
        all.addAll(this.scrollWidgets);
        return all;
    }

    private int maxScroll() {
        // Starting at CONTENT_TOP makes empty or all-hidden content give 0. Example: the lowest
        // visible widget's bottom at 260 and contentBottom 194 give bottom 264 and a maxScroll of
        // 70.
        int bottom = CONTENT_TOP;
        for (AbstractWidget widget : this.scrollWidgets) {
            if (widget.visible) {
                bottom = Math.max(bottom, widget.getY() + widget.getHeight() + CONTENT_PADDING);
            }
        }
        return Math.max(0, bottom - contentBottom());
    }

    private int clampScroll(int value) {
        return Math.max(0, Math.min(value, maxScroll()));
    }

    private boolean inContentArea(double mouseY) {
        // Inclusive at the top and exclusive at the bottom, matching the scissor rectangle.
        return mouseY >= CONTENT_TOP && mouseY < contentBottom();
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Footer widgets get unshifted coordinates and take a click first, even one that lands
        // over the content band.
        for (GuiEventListener child : super.children()) {
            if (child.mouseClicked(mouseX, mouseY, button)) {
                setFocused(child);
                return true;
            }
        }
        if (inContentArea(mouseY)) {
            for (AbstractWidget widget : this.scrollWidgets) {
                // The mouse y is moved into content space: a click at screen y 100 with scroll 26
                // tests content y 126.
                if (widget.mouseClicked(mouseX, mouseY + this.scroll, button)) {
                    setFocused(widget);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // A positive scrollY, the wheel turned up, lowers the offset by 12 px per notch; the event
        // is always consumed, wherever the mouse is.
        this.scroll = clampScroll(this.scroll - (int) Math.round(scrollY * SCROLL_STEP));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        // Tab is handled before the base handler, so the modifiers are not checked, Shift+Tab also
        // moves forward, and the base focus navigation never sees Tab.
        if (keyCode == KEY_TAB) {
            focusNextEditBox();
            return true;
        }
        return super.keyPressed(keyCode, scanCode, modifiers);
    }

    private void focusNextEditBox() {
        List<EditBox> shown = new ArrayList<>();
        for (EditBox box : editBoxes()) {
            if (box != null && box.isVisible()) {
                shown.add(box);
            }
        }
        if (!shown.isEmpty()) {
            // indexOf gives -1 when focus is on no shown box, so the first shown box is chosen;
            // from the last one it wraps to the first.
            focusScroll(shown.get((shown.indexOf(getFocused()) + 1) % shown.size()));
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The background and footer widgets are drawn first, unshifted, by the base render.
        super.render(g, mouseX, mouseY, partialTick);
        g.drawCenteredString(this.font, this.title, this.width / 2, TITLE_Y, 0xFFFFFF);
        // Clamped every frame, since a resize or a widget being shown or hidden can change
        // maxScroll.
        this.scroll = clampScroll(this.scroll);
        // A mouse outside the content band becomes Integer.MIN_VALUE, so no content widget shows a
        // hover there.
        int contentMouseY = inContentArea(mouseY) ? mouseY + this.scroll : Integer.MIN_VALUE;
        // Keeps content from drawing over the title and the footer.
        g.enableScissor(0, CONTENT_TOP, this.width, contentBottom());
        g.pose().pushPose();
        // Shifting by -scroll puts content-space positions at their place on screen, matching the
        // +scroll added to clicks.
        g.pose().translate(0.0F, -this.scroll, 0.0F);
        for (AbstractWidget widget : this.scrollWidgets) {
            widget.render(g, mouseX, contentMouseY, partialTick);
        }
        renderScrollContent(g, mouseX, contentMouseY, partialTick);
        g.pose().popPose();
        g.disableScissor();
    }
}
