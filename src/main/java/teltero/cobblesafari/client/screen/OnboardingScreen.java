/*
 * Shows a setup screen of eight checkboxes, seeded from an OnboardingChoices value, and sends the
 * choices to the server as a SaveOnboardingPayload when the save button is pressed. Each checkbox
 * callback writes into a boolean field, and currentChoices reads those fields back when saving.
 * init lays the screen out top to bottom by passing a running y coordinate through checkbox, and
 * records where the intro and section labels go so renderScrollContent can draw them at the same
 * spots. onClose sends nothing; it posts a chat hint and then defers to the parent screen.
 */
package teltero.cobblesafari.client.screen;

import java.util.List;
import java.util.function.Consumer;

import teltero.cobblesafari.network.SaveOnboardingPayload;
import teltero.cobblesafari.onboarding.OnboardingChat;
import teltero.cobblesafari.onboarding.OnboardingChoices;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class OnboardingScreen extends CobbleSafariConfigScreen {

    private static final String KEY = "gui.cobblesafari.onboarding.";
    /**
     * One shared empty array, so every call to editBoxes returns it instead of allocating a new
     * one.
     */
    private static final EditBox[] NO_EDIT_BOXES = new EditBox[0];

    /**
     * These fields hold the live checkbox state: they are set from the initial choices, then
     * overwritten by the checkbox callbacks.
     */
    private boolean legendariesAndMythicals;
    private boolean ultraBeasts;
    private boolean paradox;
    private boolean missingRegular;
    private boolean portalSpawns;
    private boolean portalNotification;
    private boolean rewardBalloons;
    private boolean megaShowdown;

    /**
     * Empty until init runs, so a render before init draws no intro text.
     */
    private List<FormattedCharSequence> introLines = List.of();
    private int introY;
    private int addonsHeaderY;
    private int addonsLeadY;
    private int mainHeaderY;

    public OnboardingScreen(OnboardingChoices initial) {
        super(Component.translatable(KEY + "title"));
        this.legendariesAndMythicals = initial.legendariesAndMythicals();
        this.ultraBeasts = initial.ultraBeasts();
        this.paradox = initial.paradox();
        this.missingRegular = initial.missingRegular();
        this.portalSpawns = initial.portalSpawns();
        this.portalNotification = initial.portalNotification();
        this.rewardBalloons = initial.rewardBalloons();
        this.megaShowdown = initial.megaShowdown();
    }

    @Override
    protected void init() {
        int left = panelLeft();
        int y = contentTopY();

        // The intro is wrapped to 308 pixels, the same width as the save button.
        introLines = this.font.split(Component.translatable(KEY + "intro"), 308);
        introY = y;
        // Each wrapped line takes its font height plus one pixel of spacing, then a section gap
        // follows; with three lines and a line height of 9, y moves down by 3*(9+1)+12 = 42.
        y += introLines.size() * (this.font.lineHeight + INTRO_LINE_SPACING) + SECTION_GAP;

        addonsHeaderY = y;
        addonsLeadY = y + HEADER_TO_LEAD;
        // The lead text sits 12 pixels under the header, and the first checkbox sits 14 pixels
        // under the lead.
        y = addonsLeadY + HEADER_TO_BOXES;
        y = checkbox(left, y, "addon.legendaries", legendariesAndMythicals, v -> legendariesAndMythicals = v);
        y = checkbox(left, y, "addon.ultra_beasts", ultraBeasts, v -> ultraBeasts = v);
        y = checkbox(left, y, "addon.paradox", paradox, v -> paradox = v);
        y = checkbox(left, y, "addon.missing_regular", missingRegular, v -> missingRegular = v);

        // The returned y already points one stride past the last addon checkbox, so this header
        // lands 22+6 = 28 pixels below that checkbox's top.
        mainHeaderY = y + BOXES_TO_HEADER;
        y = mainHeaderY + HEADER_TO_BOXES;
        y = checkbox(left, y, "setting.portal_spawns", portalSpawns, v -> portalSpawns = v);
        y = checkbox(left, y, "setting.portal_notification", portalNotification, v -> portalNotification = v);
        y = checkbox(left, y, "setting.reward_balloons", rewardBalloons, v -> rewardBalloons = v);
        // The return value is dropped because the save button is placed at bottomRowY rather than
        // in this flow.
        checkbox(left, y, "setting.mega_showdown", megaShowdown, v -> megaShowdown = v);

        addRenderableWidget(Button.builder(Component.translatable(KEY + "save"), b -> save())
                .bounds(left, bottomRowY(), 308, 20)
                .build());
    }

    /**
     * Adds the checkbox to the scrolling area; its label and tooltip come from KEY+key and
     * KEY+key+".tooltip". It returns y moved down one stride, so a box at y=100 puts the next one
     * at 122.
     */
    private int checkbox(int left, int y, String key, boolean selected, Consumer<Boolean> onChange) {
        addScroll(Checkbox.builder(Component.translatable(KEY + key), this.font)
                .pos(left + CHECKBOX_INDENT, y)
                .maxWidth(300)
                .selected(selected)
                .tooltip(Tooltip.create(Component.translatable(KEY + key + ".tooltip")))
                .onValueChange((box, value) -> onChange.accept(value))
                .build());
        return y + CHECKBOX_STRIDE;
    }

    private OnboardingChoices currentChoices() {
        return new OnboardingChoices(
                legendariesAndMythicals,
                ultraBeasts,
                paradox,
                missingRegular,
                portalSpawns,
                portalNotification,
                rewardBalloons,
                megaShowdown
        );
    }

    private void save() {
        // The payload is built from the field values at the moment the button is pressed.
        Services.PLATFORM.sendPayloadToServer(new SaveOnboardingPayload(currentChoices()));
        // Closes the screen only when a client instance is present.
        if (this.minecraft != null) {
            this.minecraft.setScreen(null);
        }
    }

    @Override
    public void onClose() {
        // The rerun hint is posted only when a player exists to receive the chat message.
        if (this.minecraft != null && this.minecraft.player != null) {
            this.minecraft.player.displayClientMessage(
                    OnboardingChat.rerunHint("cobblesafari.onboarding.chat.rerun"),
                    false
            );
        }
        super.onClose();
    }

    @Override
    protected void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        int left = panelLeft();
        int y = introY;
        for (FormattedCharSequence line : introLines) {
            g.drawString(this.font, line, left, y, INTRO_COLOR, false);
            y += this.font.lineHeight + INTRO_LINE_SPACING;
        }
        // Headers are drawn in white and the lead text in grey, at the y values init recorded.
        g.drawString(this.font, Component.translatable(KEY + "section.addons"), left, addonsHeaderY, 0xFFFFFF, false);
        g.drawString(this.font, Component.translatable(KEY + "addons.lead"), left, addonsLeadY, 0xA0A0A0, false);
        g.drawString(this.font, Component.translatable(KEY + "section.main"), left, mainHeaderY, 0xFFFFFF, false);
    }

    @Override
    protected EditBox[] editBoxes() {
        return NO_EDIT_BOXES;
    }

    /**
     * These pixel spacings are shared by init and renderScrollContent, so changing one moves the
     * widgets and the drawn labels together.
     */
    private static final int INTRO_LINE_SPACING = 1;
    private static final int SECTION_GAP = 12;
    private static final int HEADER_TO_LEAD = 12;
    private static final int HEADER_TO_BOXES = 14;
    private static final int BOXES_TO_HEADER = 6;
    private static final int CHECKBOX_INDENT = 8;
    private static final int CHECKBOX_STRIDE = 22;
    private static final int INTRO_COLOR = 0xE0E0E0;
}
