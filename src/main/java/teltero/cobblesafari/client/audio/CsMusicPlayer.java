/*
 * Tells the client whether vanilla music is held back; the answer here is fixed at false.
 */
package teltero.cobblesafari.client.audio;

/**
 * The mod's own music on the client. While it plays, vanilla's music manager is held back; nothing in the mod starts
 * music of its own yet, so vanilla's music is never held back.
 */
public final class CsMusicPlayer {

    private CsMusicPlayer() {
    }

    public static boolean isSuppressingVanillaMusic() {
        return false;
    }
}
