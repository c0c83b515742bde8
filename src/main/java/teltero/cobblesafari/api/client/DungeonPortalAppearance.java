package teltero.cobblesafari.api.client;

/**
 * Renders one portal variant from a {@link DungeonPortalRenderContext}.
 */
@FunctionalInterface
public interface DungeonPortalAppearance {
    /**
     * Through renderSafely this runs inside a pushed pose, so an appearance may leave the stack
     * transformed; the caller pops it.
     */
    void render(DungeonPortalRenderContext context);
}
