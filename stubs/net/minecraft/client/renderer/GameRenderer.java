// Stand-in for Minecraft's GameRenderer: draws nothing but runs the level's passes; has the camera, and keeps the item
// of the last totem-style activation it was asked to show.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    @Nullable private ItemStack itemActivationItem;

    public Camera getMainCamera() { return mainCamera; }

    /** Draws the client's level from the camera, through the level renderer's passes, in a 70° view of the window. */
    public void renderLevel(float partialTick) {
        Minecraft minecraft = Minecraft.getInstance();
        if (minecraft.level == null) return;
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0), 1920.0F / 1080.0F, 0.05F, 1024.0F);
        minecraft.levelRenderer.renderLevel(partialTick, mainCamera, new Matrix4f(), projection);
    }

    /** The shader of untextured, coloured vertices; there are no shaders here. */
    @Nullable
    public static ShaderInstance getPositionColorShader() { return null; }

    /** Shows {@code stack} rising before the camera, as a used totem does. */
    public void displayItemActivation(ItemStack stack) {
        this.itemActivationItem = stack;
    }

    @Nullable
    public ItemStack itemActivationItem() { return itemActivationItem; }
}
