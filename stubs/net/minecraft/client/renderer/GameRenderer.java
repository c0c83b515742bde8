// Stand-in for Minecraft's GameRenderer: draws nothing; has the camera, and keeps the item of the last totem-style
// activation it was asked to show.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;
import net.minecraft.world.item.ItemStack;
import org.jetbrains.annotations.Nullable;

public class GameRenderer {
    private final Camera mainCamera = new Camera();
    @Nullable private ItemStack itemActivationItem;

    public Camera getMainCamera() { return mainCamera; }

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
