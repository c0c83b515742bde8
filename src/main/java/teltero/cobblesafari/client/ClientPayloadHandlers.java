/*
 * Receives the server's open payloads on the client and turns each into its screen, replacing
 * whatever screen is open. Each handler hands the payload, or a field of it, to the screen's
 * constructor. closeTpAccept is the one path that closes a screen instead.
 */
package teltero.cobblesafari.client;

import teltero.cobblesafari.client.screen.CsBossMimicConfigScreen;
import teltero.cobblesafari.client.screen.LostItemConfigScreen;
import teltero.cobblesafari.client.screen.OnboardingScreen;
import teltero.cobblesafari.client.screen.PokeStatueConfigScreen;
import teltero.cobblesafari.client.screen.PortalSpawnerConfigScreen;
import teltero.cobblesafari.client.screen.TpAcceptScreen;
import teltero.cobblesafari.network.OpenCsBossMimicConfigPayload;
import teltero.cobblesafari.network.OpenLostItemConfigPayload;
import teltero.cobblesafari.network.OpenOnboardingPayload;
import teltero.cobblesafari.network.OpenPokeStatueConfigPayload;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;
import teltero.cobblesafari.network.OpenTpAcceptPayload;

import net.minecraft.client.Minecraft;

/**
 * The client's side of the payloads that open and close screens.
 */
public final class ClientPayloadHandlers {

    private ClientPayloadHandlers() {}

    public static void openOnboarding(OpenOnboardingPayload payload) {
        // The onboarding screen takes only payload.initial(), unlike the others, which get the
        // whole payload.
        Minecraft.getInstance().setScreen(new OnboardingScreen(payload.initial()));
    }

    public static void openTpAccept(OpenTpAcceptPayload payload) {
        Minecraft.getInstance().setScreen(new TpAcceptScreen(payload));
    }

    public static void openPortalSpawnerConfig(OpenPortalSpawnerConfigPayload payload) {
        Minecraft.getInstance().setScreen(new PortalSpawnerConfigScreen(payload));
    }

    public static void openPokeStatueConfig(OpenPokeStatueConfigPayload payload) {
        Minecraft.getInstance().setScreen(new PokeStatueConfigScreen(payload));
    }

    public static void openCsBossMimicConfig(OpenCsBossMimicConfigPayload payload) {
        Minecraft.getInstance().setScreen(new CsBossMimicConfigScreen(payload));
    }

    public static void openLostItemConfig(OpenLostItemConfigPayload payload) {
        Minecraft.getInstance().setScreen(new LostItemConfigScreen(payload));
    }

    /** The server withdrew the prompt, so it closes without an answer. */
    public static void closeTpAccept() {
        Minecraft minecraft = Minecraft.getInstance();
        // Only a teleport prompt is closed, so a withdrawal that arrives while another screen is
        // open leaves that screen alone.
        if (minecraft.screen instanceof TpAcceptScreen) {
            // A null screen returns the player to the game view.
            minecraft.setScreen(null);
        }
    }
}
