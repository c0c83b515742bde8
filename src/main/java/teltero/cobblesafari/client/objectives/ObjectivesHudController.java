/*
 * Holds the last objectives payload the server sent together with a client-side visibility switch,
 * and objectives show only when both allow it. The fields are volatile, so a write is seen by
 * whichever thread reads them next.
 */
package teltero.cobblesafari.client.objectives;

import java.util.List;

import teltero.cobblesafari.config.ClientSettings;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

/**
 * The client's copy of the objectives the HUD shows: the last state the server sent, shown unless this client's
 * settings hide the HUD.
 */
public final class ObjectivesHudController {
    /**
     * Starts from ObjectivesHudSyncPayload.hidden() rather than null, so isVisible and objectives
     * never dereference null before the first sync.
     */
    private static volatile ObjectivesHudSyncPayload state = ObjectivesHudSyncPayload.hidden();
    /**
     * Stays true until applyHudConfigDefaults reads the settings.
     */
    private static volatile boolean shown = true;

    private ObjectivesHudController() {
    }

    public static void accept(ObjectivesHudSyncPayload payload) {
        // The payload is replaced whole, so the objective list and the server's visibility always
        // come from the same sync.
        state = payload;
    }

    /** Takes the HUD's visibility from the client settings as last read. */
    public static void applyHudConfigDefaults() {
        shown = ClientSettings.isObjectivesHudShown();
    }

    public static boolean isVisible() {
        return shown && state.visible();
    }

    public static List<ObjectivesHudSyncPayload.ObjectiveView> objectives() {
        return state.objectives();
    }
}
