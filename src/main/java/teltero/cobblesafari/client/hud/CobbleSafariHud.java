package teltero.cobblesafari.client.hud;

import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.network.TimerSyncPayload;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * The HUD, in plain text lines in the top-left corner: the running timer's time left, then, while the objectives HUD is
 * visible, each objective with its progress.
 */
public final class CobbleSafariHud {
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
        if (timer != null && timer.active() && timer.remainingTicks() > 0) {
            graphics.drawString(font, Component.translatable("cobblesafari.hud.time_left", formatTicks(timer.remainingTicks())),
                    MARGIN, y, WHITE, true);
            y += font.lineHeight + 1;
        }
        if (!ObjectivesHudController.isVisible()) {
            return;
        }
        for (ObjectivesHudSyncPayload.ObjectiveView objective : ObjectivesHudController.objectives()) {
            Component line = Component.translatable("cobblesafari.objectives.task." + objective.taskId())
                    .append(": " + objective.progress() + "/" + objective.targetCount());
            graphics.drawString(font, line, MARGIN, y, objective.complete() ? GREEN : WHITE, true);
            y += font.lineHeight + 1;
        }
    }

    /** Partial seconds are dropped: 1530 ticks is 76 s, shown as "1:16". */
    private static String formatTicks(int ticks) {
        int seconds = ticks / 20;
        return String.format("%d:%02d", seconds / 60, seconds % 60);
    }
}
