package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import teltero.cobblesafari.config.MiscConfig;

import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;

public final class ShardClusterSettings {
    /**
     * volatile so the value set from the server is visible to any thread that reads it.
     */
    private static volatile boolean clientEnabled;

    private ShardClusterSettings() {}

    /** On the logical server this reads the config;
     *  on the client it reads the last value received from the server. */
    public static boolean enabled(BlockGetter level) {
        // Any getter that is not a client-side Level, including non-Level getters, reads the
        // server config.
        if (level instanceof Level l && l.isClientSide()) {
            return clientEnabled;
        }
        return MiscConfig.isShardsClustersEnabled();
    }

    /** The client's copy of the config flag; false until the server sends its value. */
    public static boolean clientEnabled() {
        return clientEnabled;
    }

    public static void setClientEnabled(boolean enabled) {
        clientEnabled = enabled;
    }
}
