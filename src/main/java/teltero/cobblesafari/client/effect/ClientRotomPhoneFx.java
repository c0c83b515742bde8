/*
 * Plays the held-item activation animation for a non-empty device stack on the client, but only
 * when the matching client setting allows it.
 */
package teltero.cobblesafari.client.effect;

import teltero.cobblesafari.config.ClientSettings;

import net.minecraft.client.Minecraft;
import net.minecraft.world.item.ItemStack;

public final class ClientRotomPhoneFx {

   private ClientRotomPhoneFx() {
   }

   public static void accept(ItemStack device, int kind) {
      if (device.isEmpty()) {
         return;
      }
      // Kind 1 reads the fall setting, and any other value reads the glide setting.
      boolean allowed = kind == 1 ? ClientSettings.isRotomFallTotemAnimation() : ClientSettings.isRotomGlideTotemAnimation();
      if (!allowed) {
         return;
      }
      Minecraft.getInstance().gameRenderer.displayItemActivation(device);
   }
}
