/*
 * Registers one vortex portal appearance under the key dungeon_megalopolis, built from a wormhole
 * layer layout of the ultramegalopolis_portal texture set with fixed numeric settings.
 */
package teltero.cobblesafari.client.renderer;

import teltero.cobblesafari.api.client.DungeonPortalAppearances;
import teltero.cobblesafari.api.client.VortexPortal;

public final class CobbleSafariPortalAppearances {

    private CobbleSafariPortalAppearances() {}

    public static void register() {
        DungeonPortalAppearances.register("dungeon_megalopolis", DungeonPortalAppearances.vortex(
            new VortexPortal(
                VortexLayerSet.wormholeLayout("ultramegalopolis_portal", "cobblesafari", "ultramegalopolis_portal_"),
                -1, 1.9f, 1.0f, 1.5f, true)));
    }
}
