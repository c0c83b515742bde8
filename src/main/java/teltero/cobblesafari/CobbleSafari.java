/*
 * Holds the mod id and shared logger, and through init registers the mod's particles, sounds,
 * effects, entities, blocks, block entities, components, items, features, stats and advancement
 * triggers in one fixed sequence. It then hooks up the objectives, the per-player spawn influence,
 * the catch handlers and the warp-ride handoff. init has no guard against a second call. It relies
 * on the loader entry to call it exactly once, since registering the same ids twice into a
 * registry fails.
 */
package teltero.cobblesafari;

import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawnerFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.event.MarkCatchHandler;
import teltero.cobblesafari.event.UltraBeastCatchHandler;
import teltero.cobblesafari.influence.ObjectivesShinyInfluence;
import teltero.cobblesafari.init.ModBlockEntities;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModComponents;
import teltero.cobblesafari.init.ModEffects;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModFeatures;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.init.ModParticles;
import teltero.cobblesafari.init.ModSounds;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.objectives.ObjectivesManager;
import teltero.cobblesafari.warpride.WarpRideManager;

/**
 * The mod's common start: its logger, and the registration of every part, whatever the loader.
 */
public final class CobbleSafari {
    /**
     * Namespace of every id the mod registers, and the logger's name.
     */
    public static final String MOD_ID = "cobblesafari";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    private CobbleSafari() {}

    /** Registers every part; the loader calls this once, while its registries are open. */
    public static void init() {
        LOGGER.info("Initialising {}", MOD_ID);
        // Every register call below writes into the vanilla registries, so all of them must run
        // inside this one window while those registries accept entries.
        ModParticles.register();
        ModSounds.register();
        ModEffects.register();
        ModEntities.register();
        ModBlocks.register();
        ModBlockEntities.register();
        ModComponents.register();
        ModItems.register();
        ModFeatures.register();
        ModStats.register();
        ModCriteria.register();
        ObjectivesManager.register();
        // Every player's spawner credits that player's shiny and alpha task guarantees.
        PlayerSpawnerFactory.INSTANCE.getInfluenceBuilders().add(ObjectivesShinyInfluence::new);
        MarkCatchHandler.register();
        UltraBeastCatchHandler.register();
        // A warp-ride portal hands its rider to the sub-dungeon generation; a device entry is refunded when that
        // cannot start.
        WarpRideManager.bindHandoff((server, player, parent, typeId, tier, distance) -> {
            boolean started = SubDungeonManager.beginGeneration(server, player, parent, typeId, tier, distance);
            if (!started && parent != null) {
                SubDungeonManager.refundEntry(server, parent.parentInstanceId(), player.getUUID(), parent.devicePos());
            }
            return started;
        });
    }
}
