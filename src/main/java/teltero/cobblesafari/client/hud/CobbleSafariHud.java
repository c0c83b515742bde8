/*
 * Draws the HUD text each frame from client-side synced state: the timer payload's last copy and
 * the objectives held by ObjectivesHudController. Lines stack downward from the margin, and each
 * line moves y down by the font's line height plus one pixel. The timer line is skipped when no
 * timer runs or no time is left. All objective lines are skipped while the controller reports the
 * HUD hidden.
 */
package teltero.cobblesafari.client.hud;

import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.network.TimerSyncPayload;
import teltero.cobblesafari.power.PowerVariantRegistry;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;

/**
 * The HUD, in plain text lines in the top-left corner: the running timer's time left, then, while the objectives HUD is
 * visible, each objective with the species or type it names and its progress.
 */
public final class CobbleSafariHud {
    /**
     * Both the left inset and the first line's top, in GUI pixels.
     */
    private static final int MARGIN = 4;
    private static final int WHITE = 0xFFFFFF;
    /** A completed objective's line. */
    private static final int GREEN = 0x55FF55;

    private CobbleSafariHud() {
    }

    public static void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Font font = Minecraft.getInstance().font;
        int y = MARGIN;
        TimerSyncPayload timer = TimerSyncPayload.clientTimer();
        // A timer with zero ticks left shows no line rather than "0:00".
        if (timer != null && timer.active() && timer.remainingTicks() > 0) {
            graphics.drawString(font, Component.translatable("cobblesafari.hud.time_left", formatTicks(timer.remainingTicks())),
                    MARGIN, y, WHITE, true);
            y += font.lineHeight + 1;
        }
        if (!ObjectivesHudController.isVisible()) {
            return;
        }
        for (ObjectivesHudSyncPayload.ObjectiveView objective : ObjectivesHudController.objectives()) {
            // The task's name comes from a lang key built from its id, so each task id needs a
            // cobblesafari.objectives.task entry.
            MutableComponent line = Component.translatable("cobblesafari.objectives.task." + objective.taskId());
            Component named = named(objective);
            if (named != null) {
                line.append(" (").append(named).append(")");
            }
            // Progress and target are appended as plain numbers, untranslated.
            line.append(": " + objective.progress() + "/" + objective.targetCount());
            graphics.drawString(font, line, MARGIN, y, objective.complete() ? GREEN : WHITE, true);
            y += font.lineHeight + 1;
        }
    }

    /** The species or the type a task names, as Cobblemon names them ("Catch a given species (Pikachu): 0/1"), or null. */
    private static Component named(ObjectivesHudSyncPayload.ObjectiveView objective) {
        // An empty species id means the task names no species, and its type index is tried
        // instead.
        if (!objective.speciesId().isEmpty()) {
            // parse throws on an invalid id, unlike tryParse; "cobblemon:pikachu" gives the key
            // cobblemon.species.pikachu.name.
            ResourceLocation species = ResourceLocation.parse(objective.speciesId());
            return Component.translatable(species.getNamespace() + ".species." + species.getPath() + ".name");
        }
        // A type index the registry has no name for gives null, and the line then gets no
        // parenthesised part.
        String type = PowerVariantRegistry.typeName(objective.typeIndex());
        return type == null ? null : Component.translatable("cobblemon.type." + type);
    }

    /** Partial seconds are dropped: 1530 ticks is 76 s, shown as "1:16"; hours appear only when non-zero, 75 minutes as "1:15:00". */
    private static String formatTicks(int ticks) {
        int seconds = ticks / 20;
        // Hours start at 3600 s, which is 72000 ticks and is shown as "1:00:00".
        return seconds >= 3600
                ? String.format("%d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60)
                : String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
