/*
 * Reloads client settings and then reapplies the objectives HUD defaults, in that order, as one
 * call.
 */
package teltero.cobblesafari.client.hud;

import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.config.ClientSettings;

public final class HudClientConfig {

   private HudClientConfig() {
   }

   public static void reload() {
      ClientSettings.load();
      ObjectivesHudController.applyHudConfigDefaults();
   }
}
