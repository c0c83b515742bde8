package teltero.cobblesafari.client.objectives;

import java.util.List;

import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

/**
 * The client's copy of the objectives the HUD shows: the last state the server sent.
 */
public final class ObjectivesHudController {
    private static volatile ObjectivesHudSyncPayload state = ObjectivesHudSyncPayload.hidden();

    private ObjectivesHudController() {
    }

    public static void accept(ObjectivesHudSyncPayload payload) {
        state = payload;
    }

    public static boolean isVisible() {
        return state.visible();
    }

    public static List<ObjectivesHudSyncPayload.ObjectiveView> objectives() {
        return state.objectives();
    }
}
