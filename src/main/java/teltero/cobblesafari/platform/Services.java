/*
 * Locates platform implementations through ServiceLoader and exposes the IPlatformHelper one as a
 * static field set when the class loads.
 */
package teltero.cobblesafari.platform;

import java.util.ServiceLoader;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.platform.services.IPlatformHelper;

/**
 * Finds the loader's implementation of each platform service, as listed in {@code META-INF/services}.
 */
public final class Services {
    /**
     * Resolved during class initialization, so a missing implementation throws then and surfaces
     * as an ExceptionInInitializerError on the first use of Services.
     */
    public static final IPlatformHelper PLATFORM = load(IPlatformHelper.class);

    private Services() {}

    public static <T> T load(Class<T> type) {
        // Searches with this class's class loader; when several implementations are listed,
        // findFirst takes the first one found.
        T service = ServiceLoader.load(type, Services.class.getClassLoader())
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No implementation of " + type.getName()));
        CobbleSafari.LOGGER.debug("Loaded {} for service {}", service, type);
        return service;
    }
}
