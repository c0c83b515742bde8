/*
 * Registered as a JUnit launcher session listener, it calls HostMixins.apply once when the session
 * opens, ahead of test discovery.
 */
package teltero.cobblesafari;

import host.HostMixins;
import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Applies the mod's mixins as the host's start needs, before JUnit finds (and so loads) the test classes. */
public final class MixinsFirst implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        HostMixins.apply();
    }
}
