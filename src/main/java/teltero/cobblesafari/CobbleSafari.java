package teltero.cobblesafari;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModParticles;
import teltero.cobblesafari.init.ModSounds;

/**
 * The mod's common start: its logger, and the registration of every part, whatever the loader.
 */
public final class CobbleSafari {
    public static final String MOD_ID = "cobblesafari";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CobbleSafari() {}

    /** Registers every part; the loader calls this once, while its registries are open. */
    public static void init() {
        LOGGER.info("Initialising {}", MOD_ID);
        ModParticles.register();
        ModSounds.register();
        ModEntities.register();
    }
}
