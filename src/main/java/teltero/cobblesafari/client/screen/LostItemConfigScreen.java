/*
 * Builds a form from an open payload, keeps every edited value in plain fields, and sends the
 * whole set back in one save payload. The constructor copies the payload into those fields. init()
 * lays out the widgets from those fields and wires responders that write each edit back. save()
 * reads only the fields, so the widgets can be rebuilt at any time without losing input. Numeric
 * values stay text until save(), where text that does not parse falls back to the value the screen
 * opened with.
 */
package teltero.cobblesafari.client.screen;

import java.util.List;
import java.util.function.Consumer;

import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.network.LootDefaults;
import teltero.cobblesafari.network.OpenLostItemConfigPayload;
import teltero.cobblesafari.network.SaveLostItemConfigPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

/**
 * Configures one lost item from the server's snapshot: its skin, its mode, the loot table mode 1 rolls, the rolls
 * taken from the default pools otherwise, and the single item mode 2 gives (id, component text and count).
 */
public class LostItemConfigScreen extends CobbleSafariConfigScreen {

    /**
     * Prefix of every translation key here; each label appends its own suffix, e.g. KEY + "mode."
     * + "item" for the third mode.
     */
    private static final String KEY = "gui.cobblesafari.lost_item.";
    /** Mode labels by mode: 0 the default pools, 1 a loot table, 2 one item. */
    private static final List<String> MODES = List.of("pools", "loot_table", "item");
    /**
     * Width of the two skin arrows: the right arrow starts at left + 308 - 20 = left + 288, so
     * both fit inside the 308-pixel row.
     */
    private static final int ARROW_WIDTH = 20;
    /** The payloads carry at most 256 characters per id and 4096 of component text. */
    private static final int MAX_ID = 256;
    private static final int MAX_COMPONENTS = 4096;

    /**
     * Kept for the block position sent with the save and for the fallback numbers that parseOr
     * uses.
     */
    private final OpenLostItemConfigPayload initial;

    /**
     * Working copy of the form, which outlives the widgets that init() recreates.
     */
    private LostItemSkin skin;
    private int mode;
    private String lootTable;
    /**
     * Rolls and count are held as text so that a half-typed or empty box survives a rebuild; they
     * become ints only in save().
     */
    private String minRollText;
    private String maxRollText;
    private String itemId;
    private String itemComponents;
    private String itemCountText;

    /**
     * Top of the skin row, recorded by init() so the render pass can put the skin label above it
     * and the skin name between the arrows.
     */
    private int skinY;
    private EditBox lootTableBox;
    private EditBox minRollBox;
    private EditBox maxRollBox;
    private EditBox itemIdBox;
    private EditBox itemComponentsBox;
    private EditBox itemCountBox;

    public LostItemConfigScreen(OpenLostItemConfigPayload initial) {
        super(Component.translatable(KEY + "title"));
        this.initial = initial;
        this.skin = LostItemSkin.byName(initial.skin());
        // Any other mode rolls the pools, as the block does.
        this.mode = initial.mode() == 1 || initial.mode() == 2 ? initial.mode() : 0;
        this.lootTable = initial.lootTable();
        // The edit boxes hold strings, so a minRoll of 2 is shown as "2".
        this.minRollText = Integer.toString(initial.pools().minRoll());
        this.maxRollText = Integer.toString(initial.pools().maxRoll());
        this.itemId = initial.itemId();
        this.itemComponents = initial.itemComponents();
        this.itemCountText = Integer.toString(initial.itemCount());
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int y = contentTopY();

        this.skinY = y;
        // The arrows only step the skin; no widget shows it, and renderScrollContent draws the
        // current skin's name each frame.
        addScroll(Button.builder(Component.literal("<"), b -> this.skin = this.skin.prev())
                .bounds(left, y, ARROW_WIDTH, 20).build());
        addScroll(Button.builder(Component.literal(">"), b -> this.skin = this.skin.next())
                .bounds(left + 308 - ARROW_WIDTH, y, ARROW_WIDTH, 20).build());
        y += fieldStride();
        // The values 0, 1 and 2 index MODES for their labels, and withInitialValue relies on the
        // constructor having kept mode to one of them.
        addScroll(CycleButton.<Integer>builder(m -> Component.translatable(KEY + "mode." + MODES.get(m)))
                .withValues(0, 1, 2)
                .withInitialValue(this.mode)
                .create(left, y, 308, 20, Component.translatable(KEY + "mode"),
                        (button, value) -> this.mode = value));
        y += fieldStride();

        // Responders copy the text into fields, because init() rebuilds every widget from those fields on resize.
        this.lootTableBox = makeEditBox(left, y, 308, MAX_ID, this.lootTable);
        this.lootTableBox.setResponder(s -> this.lootTable = s);
        y += fieldStride();
        this.minRollBox = numericBox(left, y, this.minRollText, s -> this.minRollText = s);
        // The max box sits at left + 158, the same 150 + 8 split as the footer buttons, so the two
        // numeric boxes share one row.
        this.maxRollBox = numericBox(left + 158, y, this.maxRollText, s -> this.maxRollText = s);
        y += fieldStride();
        this.itemIdBox = makeEditBox(left, y, 308, MAX_ID, this.itemId);
        this.itemIdBox.setResponder(s -> this.itemId = s);
        y += fieldStride();
        this.itemComponentsBox = makeEditBox(left, y, 308, MAX_COMPONENTS, this.itemComponents);
        this.itemComponentsBox.setResponder(s -> this.itemComponents = s);
        y += fieldStride();
        this.itemCountBox = numericBox(left, y, this.itemCountText, s -> this.itemCountText = s);

        // Close and Save go through addRenderableWidget rather than addScroll like the fields, at
        // the fixed bottomRowY.
        int footerY = bottomRowY();
        addRenderableWidget(Button.builder(Component.translatable(KEY + "close"), b -> onClose())
                .bounds(left, footerY, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(KEY + "save"), b -> {
                    // save() runs before onClose() so the payload carries the current fields;
                    // Close alone sends nothing.
                    save();
                    onClose();
                })
                .bounds(left + 158, footerY, 150, 20).build());

        focusScroll(this.lootTableBox);
    }

    private EditBox numericBox(int x, int y, String value, Consumer<String> responder) {
        // At most six characters, matching the filter, so a value tops out at 999999 and parseInt
        // cannot overflow.
        EditBox box = makeEditBox(x, y, 150, 6, value);
        // Digits only, and the empty string is allowed so the box can be cleared; no sign can be
        // typed, so values are never negative.
        box.setFilter(s -> s.matches("\\d{0,6}"));
        box.setResponder(responder);
        return box;
    }

    /**
     * The texts go as typed: the server trims the loot table, and refuses the save when it or the item names nothing.
     */
    private void save() {
        // Each number falls back to its opened value when its text does not parse, e.g. a cleared
        // count box sends initial.itemCount().
        Services.PLATFORM.sendPayloadToServer(new SaveLostItemConfigPayload(
                this.initial.pos(), this.skin.getSerializedName(), this.mode, this.lootTable,
                parseOr(this.minRollText, this.initial.pools().minRoll()),
                parseOr(this.maxRollText, this.initial.pools().maxRoll()),
                this.itemId, this.itemComponents, parseOr(this.itemCountText, this.initial.itemCount())));
    }

    /**
     * Empty text keeps the value the screen was opened with.
     */
    private static int parseOr(String text, int fallback) {
        try {
            // The numeric filter keeps these texts to at most six digits, so in practice only an
            // empty text reaches the catch: "" gives the fallback, "12" gives 12.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    protected EditBox[] editBoxes() {
        // All six boxes, in on-screen order from the loot table down to the count.
        return new EditBox[]{this.lootTableBox, this.minRollBox, this.maxRollBox, this.itemIdBox,
                this.itemComponentsBox, this.itemCountBox};
    }

    @Override
    protected void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        // Labels sit one text line plus 4 px above their row, the same gap the rolls label uses
        // below.
        g.drawString(this.font, Component.translatable(KEY + "skin"), left, this.skinY - 4 - this.font.lineHeight, 0xA0A0A0, false);
        // Centred at left + 154, the middle of the 308-wide row, and vertically centred in the
        // arrows' 20-px height.
        g.drawCenteredString(this.font, Component.translatable(KEY + "skin." + this.skin.getSerializedName()),
                left + 154, this.skinY + (20 - this.font.lineHeight) / 2, 0xFFFFFF);
        drawFieldLabel(g, this.lootTableBox, KEY + "loot_table");
        // The rolls draw from the default pools, which the label names.
        LootDefaults pools = this.initial.pools();
        // The four default pool ids, joined with ", ", fill the rolls label, which is placed above
        // the min box.
        g.drawString(this.font, Component.translatable(KEY + "rolls", String.join(", ", pools.poolBerryId(), pools.poolCandyId(),
                pools.poolBallsId(), pools.poolTreasuresId())), left, this.minRollBox.getY() - 4 - this.font.lineHeight, 0xA0A0A0, false);
        drawFieldLabel(g, this.itemIdBox, KEY + "item");
        drawFieldLabel(g, this.itemComponentsBox, KEY + "item_components");
        drawFieldLabel(g, this.itemCountBox, KEY + "item_count");
    }
}
