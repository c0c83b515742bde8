/*
 * Client screen for configuring a portal spawner block: an enabled checkbox, a destination cycle,
 * a lifespan box, a mode cycle, and numeric boxes that depend on the mode, above a status line
 * with a countdown. Each box writes its text to a string field through its responder, and init
 * builds the boxes from those strings. Changing the mode calls relayoutModeFields, which hides all
 * four mode boxes and then shows only the ones that mode uses. save parses each string and falls
 * back to the value from the open payload. The countdown is advanced on the client from the game
 * time recorded when the screen first opened.
 */
package teltero.cobblesafari.client.screen;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;
import teltero.cobblesafari.block.dungeon.PortalSpawnerStatus;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;
import teltero.cobblesafari.network.SavePortalSpawnerConfigPayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class PortalSpawnerConfigScreen extends CobbleSafariConfigScreen {

    private static final String KEY = "gui.cobblesafari.portal_spawner.";
    /**
     * Hidden boxes are moved here and also made invisible, so they sit far outside the panel.
     */
    private static final int OUT_OF_VIEW = -4096;
    /**
     * Maximum length of each numeric box; it matches the six digits the box filter allows.
     */
    private static final int MAX_DIGITS = 6;

    private static final int STATUS_Y = 36;
    private static final int ENABLED_Y = 50;
    private static final int DESTINATION_Y = 74;

    private final OpenPortalSpawnerConfigPayload initial;
    /**
     * Index 0 is "" for a random destination, followed by the payload's non-empty ids with repeats
     * dropped.
     */
    private final List<String> destinationValues;

    private boolean enabled;
    private String destination;
    private PortalSpawnerMode mode;
    /**
     * Typed text is kept here rather than only in the boxes, so a later init call rebuilds the
     * boxes with what was typed.
     */
    private String lifespanText;
    private String intervalText;
    private String minIntervalText;
    private String maxIntervalText;
    private String minSignalText;
    /**
     * Long.MIN_VALUE means the opening game time has not been recorded yet.
     */
    private long openedAtGameTime = Long.MIN_VALUE;

    private EditBox lifespanBox;
    private EditBox intervalBox;
    private EditBox minIntervalBox;
    private EditBox maxIntervalBox;
    private EditBox minSignalBox;

    public PortalSpawnerConfigScreen(OpenPortalSpawnerConfigPayload initial) {
        super(Component.translatable(KEY + "title"));
        this.initial = initial;
        this.destinationValues = new ArrayList<>();
        this.destinationValues.add("");
        for (String id : initial.destinations()) {
            if (!id.isEmpty() && !this.destinationValues.contains(id)) {
                this.destinationValues.add(id);
            }
        }
        this.enabled = initial.enabled();
        // A destination the list does not hold falls back to "", the random choice, so the cycle
        // button always starts on a listed value.
        this.destination = this.destinationValues.contains(initial.destination()) ? initial.destination() : "";
        this.mode = PortalSpawnerMode.byOrdinal(initial.mode());
        this.lifespanText = Integer.toString(initial.lifespanSeconds());
        this.intervalText = Integer.toString(initial.intervalSeconds());
        this.minIntervalText = Integer.toString(initial.minIntervalSeconds());
        this.maxIntervalText = Integer.toString(initial.maxIntervalSeconds());
        this.minSignalText = Integer.toString(initial.minSignal());
    }

    private int row3Y() {
        // Y of the lifespan and mode row; with a 9-pixel font line this is 119.
        return 106 + this.font.lineHeight + 4;
    }

    @Override
    protected void init() {
        // Recorded only on the first init call, so running init again does not restart the
        // countdown.
        if (this.openedAtGameTime == Long.MIN_VALUE && this.minecraft != null && this.minecraft.level != null) {
            this.openedAtGameTime = this.minecraft.level.getGameTime();
        }

        int left = panelLeft();
        int row3 = row3Y();

        addScroll(Checkbox.builder(Component.translatable(KEY + "enabled"), this.font)
                .pos(left, ENABLED_Y)
                .selected(this.enabled)
                .onValueChange((checkbox, value) -> this.enabled = value)
                .build());

        addScroll(CycleButton.<String>builder(this::destinationLabel)
                .withValues(this.destinationValues)
                .withInitialValue(this.destination)
                .create(left, DESTINATION_Y, 308, 20,
                        Component.translatable(KEY + "destination"),
                        (button, value) -> this.destination = value));

        this.lifespanBox = numericBox(left, row3, this.lifespanText, s -> this.lifespanText = s);
        addScroll(CycleButton.<PortalSpawnerMode>builder(m -> Component.translatable(m.translationKey()))
                .withValues(PortalSpawnerMode.values())
                .withInitialValue(this.mode)
                .create(left + 158, row3, 150,
                        20, Component.translatable(KEY + "mode"),
                        (button, value) -> {
                            this.mode = value;
                            // The mode field is updated first because relayoutModeFields switches
                            // on it.
                            relayoutModeFields();
                        }));

        // Created at Y 0 only as a placeholder; relayoutModeFields sets the real position and
        // visibility.
        this.intervalBox = numericBox(left, 0, this.intervalText, s -> this.intervalText = s);
        this.minIntervalBox = numericBox(left, 0, this.minIntervalText, s -> this.minIntervalText = s);
        this.maxIntervalBox = numericBox(left, 0, this.maxIntervalText, s -> this.maxIntervalText = s);
        this.minSignalBox = numericBox(left, 0, this.minSignalText, s -> this.minSignalText = s);

        int footerY = bottomRowY();
        addRenderableWidget(Button.builder(Component.translatable(KEY + "close"), b -> onClose())
                .bounds(left, footerY, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(KEY + "save"), b -> {
                    save();
                    onClose();
                })
                .bounds(left + 158, footerY,
                        150, 20).build());

        // Runs last, once all four mode boxes exist, since it touches each of them.
        relayoutModeFields();
    }

    private EditBox numericBox(int x, int y, String value, Consumer<String> responder) {
        EditBox box = makeEditBox(x, y, 150, MAX_DIGITS, value);
        // Digits only and at most six of them, so any non-empty text parses as an int; an empty
        // box saves the fallback.
        box.setFilter(s -> s.matches("\\d{0,6}"));
        box.setResponder(responder);
        return box;
    }

    private Component destinationLabel(String id) {
        if (id.isEmpty()) {
            return Component.translatable(KEY + "destination.random");
        }
        // Each id becomes a translation key under "dimension.cobblesafari.".
        return Component.translatable("dimension.cobblesafari." + id);
    }

    private void relayoutModeFields() {
        int left = panelLeft();
        // The mode boxes share the row one field stride below the lifespan row.
        int row4 = row3Y() + fieldStride();
        hideField(this.intervalBox);
        hideField(this.minIntervalBox);
        hideField(this.maxIntervalBox);
        hideField(this.minSignalBox);
        // INTERVAL shows one box, RANDOM_INTERVAL shows min and max side by side, REDSTONE shows
        // the signal box, and any other mode shows none.
        switch (this.mode) {
            case INTERVAL -> showField(this.intervalBox, left, row4);
            case RANDOM_INTERVAL -> {
                showField(this.minIntervalBox, left, row4);
                showField(this.maxIntervalBox, left + 158, row4);
            }
            case REDSTONE -> showField(this.minSignalBox, left, row4);
            default -> {
            }
        }
    }

    private static void hideField(EditBox box) {
        box.setVisible(false);
        box.setPosition(OUT_OF_VIEW, OUT_OF_VIEW);
    }

    private static void showField(EditBox box, int x, int y) {
        box.setPosition(x, y);
        box.setVisible(true);
    }

    private void save() {
        Services.PLATFORM.sendPayloadToServer(new SavePortalSpawnerConfigPayload(
                this.initial.pos(),
                this.enabled,
                this.destination,
                parseOr(this.lifespanText, this.initial.lifespanSeconds()),
                this.mode.ordinal(),
                parseOr(this.intervalText, this.initial.intervalSeconds()),
                parseOr(this.minIntervalText, this.initial.minIntervalSeconds()),
                parseOr(this.maxIntervalText, this.initial.maxIntervalSeconds()),
                parseOr(this.minSignalText, this.initial.minSignal())));
    }

    /**
     * Empty or unparseable text returns the fallback, which save takes from the open payload.
     */
    private static int parseOr(String text, int fallback) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    @Override
    protected EditBox[] editBoxes() {
        return new EditBox[]{this.lifespanBox, this.intervalBox, this.minIntervalBox,
                this.maxIntervalBox, this.minSignalBox};
    }

    @Override
    protected void renderScrollContent(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        // The status line is drawn at a fixed Y above the checkbox.
        g.drawString(this.font, statusLine(), panelLeft(), STATUS_Y, 0xFFFFFF, false);
        // Each mode box gets its label drawn here, including boxes hidden for the current mode.
        drawFieldLabel(g, this.lifespanBox, KEY + "lifespan");
        drawFieldLabel(g, this.intervalBox, KEY + "interval");
        drawFieldLabel(g, this.minIntervalBox, KEY + "min_interval");
        drawFieldLabel(g, this.maxIntervalBox, KEY + "max_interval");
        drawFieldLabel(g, this.minSignalBox, KEY + "min_signal");
    }

    /**
     * Statuses without a countdown show only their text; otherwise the remaining time is the
     * payload's remaining ticks minus the ticks since opening, floored at 0, e.g. 1200 - 300 = 900
     * ticks, shown as "0:45".
     */
    private Component statusLine() {
        PortalSpawnerStatus status = PortalSpawnerStatus.byOrdinal(this.initial.status());
        if (!status.hasCountdown()) {
            return Component.translatable(status.translationKey());
        }
        long elapsed = 0L;
        // Without a recorded opening time or a loaded level, elapsed stays 0 and the payload's
        // remaining time is shown as it is.
        if (this.openedAtGameTime != Long.MIN_VALUE && this.minecraft != null && this.minecraft.level != null) {
            elapsed = Math.max(0L, this.minecraft.level.getGameTime() - this.openedAtGameTime);
        }
        long remaining = Math.max(0L, this.initial.statusRemainingTicks() - elapsed);
        return Component.translatable(status.translationKey(), formatTicks(remaining));
    }

    private static String formatTicks(long ticks) {
        // At 20 ticks a second with the remainder dropped, 75600 ticks is 3780 seconds and shows
        // as "1:03:00"; under an hour only minutes and seconds are shown.
        long totalSeconds = ticks / 20L;
        long hours = totalSeconds / 3600L;
        long minutes = (totalSeconds % 3600L) / 60L;
        long seconds = totalSeconds % 60L;
        return hours > 0L
                ? String.format("%d:%02d:%02d", hours, minutes, seconds)
                : String.format("%d:%02d", minutes, seconds);
    }
}
