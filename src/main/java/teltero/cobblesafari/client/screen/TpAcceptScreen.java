/*
 * Shows a server prompt and sends back a single yes or no, tagged with the prompt's source. Both
 * buttons and the close path go through answer(), whose answered flag stops a second payload, and
 * every path ends by clearing the screen.
 */
package teltero.cobblesafari.client.screen;

import teltero.cobblesafari.network.OpenTpAcceptPayload;
import teltero.cobblesafari.network.TpAcceptResponsePayload;
import teltero.cobblesafari.platform.Services;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * The teleport prompt: the destination's logo and name, Accept and Decline. The answer goes back with the prompt's
 * source; closing the prompt (Escape) declines it.
 */
public class TpAcceptScreen extends Screen {

    private static final String KEY = "gui.cobblesafari.tp_accept.";
    /**
     * Logo side in pixels; the buttons sit 10 px below its bottom edge and the title 14 px above
     * its top.
     */
    private static final int LOGO_SIZE = 64;

    private final OpenTpAcceptPayload prompt;
    private final ResourceLocation logo;
    private boolean answered;

    public TpAcceptScreen(OpenTpAcceptPayload prompt) {
        super(Component.translatable(KEY + "title", prompt.dimensionName()));
        this.prompt = prompt;
        // The path comes from the payload's logo id, e.g. id "x" gives
        // cobblesafari:textures/gui/logo/x.png.
        this.logo = ResourceLocation.fromNamespaceAndPath("cobblesafari", "textures/gui/logo/" + prompt.logoId() + ".png");
    }

    @Override
    protected void init() {
        int centerX = this.width / 2;
        // The button row starts just under the centred logo: half the screen height, plus half the
        // logo, plus 10.
        int y = this.height / 2 + LOGO_SIZE / 2 + 10;
        addRenderableWidget(Button.builder(Component.translatable(KEY + "accept"), b -> answer(true))
                .bounds(centerX - 154, y, 150, 20).build());
        addRenderableWidget(Button.builder(Component.translatable(KEY + "decline"), b -> answer(false))
                .bounds(centerX + 4, y, 150, 20).build());
    }

    /** Answers once; the prompt then closes. */
    private void answer(boolean accepted) {
        if (!this.answered) {
            this.answered = true;
            Services.PLATFORM.sendPayloadToServer(new TpAcceptResponsePayload(this.prompt.source(), accepted));
        }
        // Runs even when the prompt is already answered, so a later call still closes the screen.
        this.minecraft.setScreen(null);
    }

    @Override
    public void onClose() {
        // Escape routes here, so closing counts as a decline; if a button has already answered, no
        // second payload goes out.
        answer(false);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        int centerX = this.width / 2;
        int logoTop = this.height / 2 - LOGO_SIZE / 2;
        // Draws the whole 64×64 texture at full size, centred horizontally, with its top at
        // logoTop.
        g.blit(this.logo, centerX - LOGO_SIZE / 2, logoTop, 0.0F, 0.0F, LOGO_SIZE, LOGO_SIZE, LOGO_SIZE, LOGO_SIZE);
        g.drawCenteredString(this.font, this.title, centerX, logoTop - 14, 0xFFFFFF);
    }
}
