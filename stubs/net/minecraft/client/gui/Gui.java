// Stand-in for Minecraft's Gui: the in-game overlay, with the chat and the layers drawn over the level each frame (the
// mods' come from NeoForge's RegisterGuiLayersEvent); the action-bar message is drawing only.
package net.minecraft.client.gui;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.gui.components.ChatComponent;
import net.minecraft.network.chat.Component;

public class Gui {
    private final ChatComponent chat = new ChatComponent();
    private final LayeredDraw layers = new LayeredDraw();

    public ChatComponent getChat() { return chat; }

    /**
     * Drops the message; Minecraft keeps it to show above the hotbar for a while.
     */
    public void setOverlayMessage(Component message, boolean animateColor) {
    }

    /** The overlay's layers, which the client's start hands to the mods to add theirs. */
    public LayeredDraw layers() { return layers; }

    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        layers.render(graphics, deltaTracker);
    }
}
