// Stand-in for Minecraft's GameRenderer: draws each frame: the level, seen from the player's eyes through a 70° lens,
// then the in-game overlay; has the camera, and keeps the item of the last totem-style activation it was asked to show.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class GameRenderer {
    private static final float FOV = 70.0F;
    private static final float DEPTH_FAR = 1024.0F;
    private final Camera mainCamera = new Camera();
    @Nullable private ItemStack itemActivationItem;

    public Camera getMainCamera() { return mainCamera; }

    /** One frame, in game: the level (when {@code renderLevel}), then the overlay. */
    public void render(DeltaTracker deltaTracker, boolean renderLevel) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (minecraft.level == null || player == null) return;
        if (renderLevel) {
            // The lens is fixed here; Minecraft takes the field of view from the options and the
            // far plane from the render distance.
            Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(FOV),
                    minecraft.getWindow().getWidth() / (float) minecraft.getWindow().getHeight(), 0.05F, DEPTH_FAR);
            Matrix4f view = new Matrix4f().rotationX((float) Math.toRadians(player.getXRot()))
                    .rotateY((float) Math.toRadians(player.getYRot() + 180.0F));
            minecraft.levelRenderer.renderLevel(deltaTracker, mainCamera, view, projection);
        }
        minecraft.gui.render(new GuiGraphics(), deltaTracker);
    }

    /** The shader of untextured, coloured vertices; there are no shaders here. */
    @Nullable
    public static ShaderInstance getPositionColorShader() { return null; }

    /** Shows {@code stack} rising before the camera, as a used totem does. */
    public void displayItemActivation(ItemStack stack) {
        // The stack is only kept here; Minecraft also starts a 40-tick rising animation with a
        // random drift.
        this.itemActivationItem = stack;
    }

    @Nullable
    public ItemStack itemActivationItem() { return itemActivationItem; }
}
