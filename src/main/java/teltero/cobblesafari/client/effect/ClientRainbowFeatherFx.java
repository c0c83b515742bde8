/*
 * Shows the totem-style item activation animation with a Rainbow Feather, only on the client whose
 * own player has the entity id it is given.
 */
package teltero.cobblesafari.client.effect;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/**
 * A Rainbow Feather's revival, shown to the player it saved as a used totem is: the feather rises before the camera.
 */
public final class ClientRainbowFeatherFx {

    private static final ResourceLocation RAINBOW_FEATHER = ResourceLocation.fromNamespaceAndPath("cobblesafari", "rainbow_feather");

    private ClientRainbowFeatherFx() {}

    /** {@code entityId} is the revived entity's; only its own client shows the feather. */
    public static void accept(int entityId) {
        Minecraft minecraft = Minecraft.getInstance();
        // With no local player there is no one to show it to, and a different id means another
        // player was revived.
        if (minecraft.player == null || minecraft.player.getId() != entityId) {
            return;
        }
        // The item is looked up by its id on each call rather than kept in a field.
        Item feather = BuiltInRegistries.ITEM.get(RAINBOW_FEATHER);
        if (feather != null) {
            minecraft.gameRenderer.displayItemActivation(new ItemStack(feather));
        }
    }
}
