// Stand-in for Minecraft's Minecraft: the client game. One per process; it plays as the player whom the host
// joins with it, over that player's connection. Nothing is drawn; screens get the size of a scaled window. It loads
// no resource packs, so its resources are empty.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jetbrains.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    /** A 1920×1080 window at GUI scale 4. */
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;

    public final Font font = new Font();
    public final Options options = new Options();
    public final Gui gui = new Gui();
    public final GameRenderer gameRenderer = new GameRenderer();
    private final ResourceManager resourceManager = new MultiPackResourceManager(List.of());
    private final TextureManager textureManager = new TextureManager();
    @Nullable public Screen screen;
    @Nullable public ClientLevel level;
    @Nullable public LocalPlayer player;

    private Minecraft() {}

    public static Minecraft getInstance() { return INSTANCE; }

    /** Closes the open screen, then opens {@code screen}, if any, at the window's size. */
    public void setScreen(@Nullable Screen screen) {
        if (this.screen != null) {
            this.screen.removed();
        }
        this.screen = screen;
        if (screen != null) {
            screen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public ResourceManager getResourceManager() { return resourceManager; }

    public TextureManager getTextureManager() { return textureManager; }

    @Nullable
    public ClientPacketListener getConnection() {
        return player == null ? null : player.connection;
    }
}
