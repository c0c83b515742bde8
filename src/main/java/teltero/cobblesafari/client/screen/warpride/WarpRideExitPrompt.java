/*
 * Confirms an exit with two escape presses, using nanosecond times the caller supplies. onEscape
 * either arms a deadline in armedUntil or, before it passes, consumes it and reports an exit.
 * render draws the warning band only while armed, so both calls need the same clock.
 */
package teltero.cobblesafari.client.screen.warpride;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Escape handling: one press arms a warning for 3 s, a second press within that
 * window exits.
 */
public final class WarpRideExitPrompt {

    private static final long WINDOW_NANOS = 3_000_000_000L;

    private long armedUntil;

    /** @return true when the second press should actually exit. */
    public boolean onEscape(long now) {
        // The comparison is strict, so a press exactly at the deadline arms a new window.
        if (now < armedUntil) {
            // Clearing the deadline means a third press starts over.
            armedUntil = 0L;
            return true;
        }
        armedUntil = now + WINDOW_NANOS;
        return false;
    }

    private static final int BAND_TOP = 24;
    private static final int BAND_HEIGHT = 64;
    private static final int BAND_COLOR = 0xB0000000;
    private static final float TEXT_SCALE = 2.5f;

    public void render(GuiGraphics graphics, Font font, int canvasWidth, long now) {
        if (now >= armedUntil) {
            return;
        }
        graphics.fill(WarpRideRenderer.viewLeft(), BAND_TOP, WarpRideRenderer.viewRight(), BAND_TOP + BAND_HEIGHT,
                BAND_COLOR);
        String text = Component.translatable("gui.cobblesafari.warpride.exit_prompt").getString();
        graphics.pose().pushPose();
        // The text block is lineHeight times 2.5 tall, and half the band's leftover height centres
        // it vertically.
        graphics.pose().translate(canvasWidth / 2.0f, BAND_TOP + (BAND_HEIGHT - font.lineHeight * TEXT_SCALE) / 2.0f, 0);
        graphics.pose().scale(TEXT_SCALE, TEXT_SCALE, 1.0f);
        // The x offset is in unscaled units, so half the raw width still centres the text after
        // scaling.
        graphics.drawString(font, text, -font.width(text) / 2, 0, 0xFFFFFFFF, true);
        graphics.pose().popPose();
    }
}
