/*
 * Runs a one-shot tutorial overlay as a small state machine over the shared fields stage, page and
 * fadeStartNanos. Input handlers step through the pages while SLIDES is active, and moving past
 * the last page starts a timed fade-out. render then drives each later stage from the caller's now
 * value, which must come from the same clock as System.nanoTime. When the fade-out ends, the ready
 * callback runs and a fade-in starts, which ends in DONE. When the tutorial is not shown,
 * construction skips straight to the fade-in.
 */
package teltero.cobblesafari.client.screen.warpride;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.FormattedCharSequence;
import org.lwjgl.glfw.GLFW;

/**
 * Client-side Warp Ride tutorial: a fixed sequence of picture + textbox pages
 * that blocks input, plays a short fade-out/fade-in and then runs the ready callback.
 *
 * <p>Per-page key names are filled into the translation from the player's
 * current bindings.
 */
public final class WarpRideTutorial {
    private static final int PICTURE_COUNT = 8;
    /**
     * One slot larger than the picture count so pictures are indexed 1..8 directly and slot 0
     * stays empty.
     */
    private static final ResourceLocation[] PICTURES = new ResourceLocation[PICTURE_COUNT + 1];
    private static final ResourceLocation TEXTBOX = tex("textbox");

    /** Picture display rect. */
    private static final int AREA_X = 192;
    private static final int AREA_W = 1536;
    private static final int PICTURE_Y = 22;
    private static final int PICTURE_H = 777;
    /** Textbox rect (its own vertical band below the picture). */
    private static final int TEXTBOX_Y = 799;
    private static final int TEXTBOX_H = 259;
    /** Textbox inner padding and text magnification. */
    private static final int TEXT_PAD_X = 112;
    private static final float TEXT_SCALE = 4.0F;
    private static final int TEXT_LINE_SPACING = 2;
    /** Which key names a page's translation takes as arguments. */
    private static final int KEYS_NONE = 0;
    private static final int KEYS_LEFT_RIGHT = 2;
    private static final int KEYS_LEFT_RIGHT_FORWARD = 3;
    /**
     * These values are only matched in pageText's switch, not used as counts; any other value
     * gives a translation with no arguments.
     */
    private static final int KEYS_FORWARD = -1;
    /** Index = page; picture index into PICTURES (1..8). */
    private static final Page[] PAGES = {
            new Page(1, KEYS_NONE),
            new Page(1, KEYS_NONE),
            new Page(2, KEYS_LEFT_RIGHT_FORWARD),
            new Page(2, KEYS_LEFT_RIGHT),
            new Page(3, KEYS_FORWARD),
            new Page(4, KEYS_NONE),
            new Page(5, KEYS_NONE),
            new Page(6, KEYS_NONE),
            new Page(7, KEYS_NONE),
            new Page(7, KEYS_NONE),
            new Page(8, KEYS_NONE),
            new Page(8, KEYS_NONE),
            new Page(4, KEYS_NONE)
    };
    /**
     * Each fade phase lasts 400 ms.
     */
    private static final long FADE_NANOS = 400_000_000L;

    private record Page(int picture, int keys) {
    }

    private final Runnable sendReady;
    private Stage stage;
    private int page;
    /**
     * Shared by both fade phases and reset when each one begins.
     */
    private long fadeStartNanos;

    static {
        for (int i = 1; i <= PICTURE_COUNT; i++) {
            PICTURES[i] = tex("picture_" + i);
        }
    }

    /**
     * When show is false, sendReady runs during construction, before the caller holds the
     * instance.
     */
    public WarpRideTutorial(boolean show, Runnable sendReady) {
        this.sendReady = sendReady;
        if (show) {
            stage = Stage.SLIDES;
        } else {
            startFadeIn();
        }
    }

    private static ResourceLocation tex(String name) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/warpride/tutorial/" + name + ".png");
    }

    /** True while the slides or the fade-out are showing. */
    public boolean blocksInput() {
        return stage == Stage.SLIDES || stage == Stage.FADE_OUT;
    }

    /** Left click / key press route. Returns true when the event was consumed. */
    public boolean onMouseClicked(int button) {
        if (stage != Stage.SLIDES) {
            // Outside the slides, clicks are still swallowed during the fade-out but pass through
            // once fade-in or DONE is reached.
            return blocksInput();
        }
        if (button == 0) {
            advance();
        }
        // Other buttons do not advance the page, but they are still consumed while the slides
        // show.
        return true;
    }

    public boolean onKeyPressed(int keyCode) {
        if (stage != Stage.SLIDES) {
            return blocksInput();
        }
        if (keyCode == GLFW.GLFW_KEY_SPACE || keyCode == GLFW.GLFW_KEY_ENTER || keyCode == GLFW.GLFW_KEY_KP_ENTER) {
            advance();
        }
        return true;
    }

    private void advance() {
        page++;
        // With 13 pages, the advance from index 12 makes page 13, so it is clamped back to 12.
        // This lets renderPage keep drawing the last page under the fade-out without indexing past
        // the array.
        if (page >= PAGES.length) {
            page = PAGES.length - 1;
            stage = Stage.FADE_OUT;
            fadeStartNanos = System.nanoTime();
        }
    }

    private void startFadeIn() {
        stage = Stage.FADE_IN;
        fadeStartNanos = System.nanoTime();
        // The callback fires once, at the moment the screen is fully black.
        sendReady.run();
    }

    /** Draws the tutorial overlay. */
    public void render(GuiGraphics graphics, Font font, long now) {
        switch (stage) {
            case SLIDES -> renderPage(graphics, font);
            case FADE_OUT -> {
                renderPage(graphics, font);
                // Progress is measured from the phase start: 200 ms in gives t = 0.5, alpha 128,
                // so the black overlay colour is 0x80000000.
                double t = (now - fadeStartNanos) / (double) FADE_NANOS;
                WarpRideRenderer.fillViewport(graphics, alpha(t) << 24);
                if (t >= 1.0) {
                    // Resets fadeStartNanos, so the fade-in starts from full black on the next
                    // frame.
                    startFadeIn();
                }
            }
            case FADE_IN -> {
                double t = (now - fadeStartNanos) / (double) FADE_NANOS;
                // Reverses the opacity, so the black cover thins from 255 down to 0.
                WarpRideRenderer.fillViewport(graphics, alpha(1.0 - t) << 24);
                if (t >= 1.0) {
                    stage = Stage.DONE;
                }
            }
            default -> {
            }
        }
    }

    private static int alpha(double opacity) {
        // Clamped because t can overshoot 1.0 on a late frame, giving 255 instead of overflowing
        // the alpha byte.
        return (int) Math.round(Math.max(0.0, Math.min(1.0, opacity)) * 255.0);
    }

    private void renderPage(GuiGraphics graphics, Font font) {
        // Opaque black fill behind the picture and textbox.
        WarpRideRenderer.fillViewport(graphics, 0xFF000000);
        Page current = PAGES[page];
        WarpRideRenderer.beginAlphaBlit();
        graphics.blit(PICTURES[current.picture()], AREA_X, PICTURE_Y, 0.0F, 0.0F, AREA_W, PICTURE_H, AREA_W, PICTURE_H);
        WarpRideRenderer.beginAlphaBlit();
        graphics.blit(TEXTBOX, AREA_X, TEXTBOX_Y, 0.0F, 0.0F, AREA_W, TEXTBOX_H, AREA_W, TEXTBOX_H);

        // The width is in unscaled font units because the text is drawn after a 4x scale: (1536 -
        // 224) / 4 = 328 units, which is 1312 pixels on screen.
        int wrapWidth = (AREA_W - 2 * TEXT_PAD_X) / 4;
        List<FormattedCharSequence> lines = font.split(pageText(current), wrapWidth);
        int lineHeight = font.lineHeight + TEXT_LINE_SPACING;
        // The trailing spacing is dropped after the last line. With vanilla's 9-pixel font, 3
        // lines give (3 * 11 - 2) * 4 = 124 pixels, centred (259 - 124) / 2 = 67.5 pixels below
        // TEXTBOX_Y.
        float blockHeight = (lines.size() * lineHeight - TEXT_LINE_SPACING) * TEXT_SCALE;
        graphics.pose().pushPose();
        // Centre the (scaled) block in the textbox band, text left-aligned at the
        // inner padding column.
        graphics.pose().translate(AREA_X + TEXT_PAD_X, TEXTBOX_Y + (TEXTBOX_H - blockHeight) / 2.0F, 0.0F);
        graphics.pose().scale(TEXT_SCALE, TEXT_SCALE, 1.0F);
        for (int i = 0; i < lines.size(); i++) {
            // Line offsets are in unscaled units; the pose scale multiplies them.
            graphics.drawString(font, lines.get(i), 0, i * lineHeight, 0xFFFFFFFF, true);
        }
        graphics.pose().popPose();
    }

    /** Resolves the page text from its translation key, filling in the current keybinds. */
    private Component pageText(Page current) {
        // Translation keys are 1-based, so page index 0 reads page1.
        String key = "gui.cobblesafari.warpride.tutorial.page" + (page + 1);
        Options options = Minecraft.getInstance().options;
        Component left = options.keyLeft.getTranslatedKeyMessage();
        Component right = options.keyRight.getTranslatedKeyMessage();
        // Forward is taken from the move-forward binding.
        Component forward = options.keyUp.getTranslatedKeyMessage();
        return switch (current.keys()) {
            case KEYS_LEFT_RIGHT -> Component.translatable(key, left, right);
            case KEYS_LEFT_RIGHT_FORWARD -> Component.translatable(key, left, right, forward);
            case KEYS_FORWARD -> Component.translatable(key, forward);
            default -> Component.translatable(key);
        };
    }

    private enum Stage {
        SLIDES,
        FADE_OUT,
        FADE_IN,
        DONE
    }
}
