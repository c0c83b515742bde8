/*
 * A screen opened from an OpenCsBossMimicConfigPayload for the block at that payload's position.
 * init lays out two block-id fields and a mode cycle button in the scrolled column, with Close and
 * Save in the footer. The values being edited live in this screen's fields, updated by responders
 * as the player types. Save sends them with the position to the server in a
 * SaveCsBossMimicConfigPayload and then closes; Close sends nothing.
 */
package teltero.cobblesafari.client.screen;

import java.util.Locale;

import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.network.OpenCsBossMimicConfigPayload;
import teltero.cobblesafari.network.SaveCsBossMimicConfigPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;

/**
 * Configures one boss mimic block from the server's snapshot: the block it shows outside a battle, the block it
 * shows during one, and its mode.
 */
public class CsBossMimicConfigScreen extends CobbleSafariConfigScreen {

    private static final String KEY = "gui.cobblesafari.csboss_mimic.";
    /**
     * The payloads carry at most 256 characters per block id.
     */
    private static final int MAX_ID = 256;

    /**
     * The block the save is for; copied from the opening payload and sent back unchanged.
     */
    private final BlockPos pos;

    private String mimicBlockId;
    private String battleMimicBlockId;
    private CsBossMimicBlock.Mode mode;

    private EditBox mimicBox;
    private EditBox battleMimicBox;

    public CsBossMimicConfigScreen(OpenCsBossMimicConfigPayload initial) {
        super(Component.translatable(KEY + "title"));
        this.pos = initial.pos();
        this.mimicBlockId = initial.mimicBlockId();
        this.battleMimicBlockId = initial.battleMimicBlockId();
        // Wraps like the server does, so any index shows one of the modes.
        this.mode = CsBossMimicBlock.Mode.byIndex(initial.mode());
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int y = contentTopY();

        // Responders copy the text into fields, because init() rebuilds every widget from those fields on resize.
        this.mimicBox = makeEditBox(left, y, 308, MAX_ID, this.mimicBlockId);
        this.mimicBox.setResponder(s -> this.mimicBlockId = s);
        y += fieldStride();
        this.battleMimicBox = makeEditBox(left, y, 308, MAX_ID, this.battleMimicBlockId);
        this.battleMimicBox.setResponder(s -> this.battleMimicBlockId = s);
        y += fieldStride();
        // The mode button is a content widget too, one stride below the second field; it is not a
        // text field, so Tab skips it.
        addScroll(CycleButton.<CsBossMimicBlock.Mode>builder(
                        m -> Component.translatable(KEY + "mode." + m.name().toLowerCase(Locale.ROOT)))
                .withValues(CsBossMimicBlock.Mode.values())
                .withInitialValue(this.mode)
                .create(left, y, 308, 20, Component.translatable(KEY + "mode"),
                        (button, value) -> this.mode = value));

        int footerY = bottomRowY();
        // Close at the column's left and Save 158 px in: two 150 px buttons with an 8 px gap fill
        // the 308 px column.
        addRenderableWidget(Button.builder(Component.translatable(KEY + "close"), b -> onClose())
                .bounds(left, footerY, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(KEY + "save"), b -> {
                    save();
                    onClose();
                })
                .bounds(left + 158, footerY, 150, 20).build());

        // The first field starts focused, so typing goes straight into the mimic block id.
        focusScroll(this.mimicBox);
    }

    /**
     * The ids go as typed. The server trims them, and empties any that names no block.
     */
    private void save() {
        // The mode goes as its ordinal, the same kind of index the opening payload's mode is read
        // as through Mode.byIndex.
        Services.PLATFORM.sendPayloadToServer(new SaveCsBossMimicConfigPayload(
                this.pos, this.mimicBlockId, this.battleMimicBlockId, this.mode.ordinal()));
    }

    @Override
    protected EditBox[] editBoxes() {
        // This order is the Tab order: the mimic field, then the battle field, then back to the
        // first.
        return new EditBox[]{this.mimicBox, this.battleMimicBox};
    }

    @Override
    protected void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        drawFieldLabel(g, this.mimicBox, KEY + "mimic_block");
        drawFieldLabel(g, this.battleMimicBox, KEY + "battle_mimic_block");
    }
}
