/*
 * Connects the mod to NeoForge. The constructor puts registration, attribute and networking
 * listeners on the mod bus and gameplay listeners on the game bus, and each listener passes its
 * event to the mod's managers. The lifecycle runs as registration, then server start, then
 * per-tick work after the levels tick, then teardown on stop. Server start loads the configs,
 * starts the timers, loads data and sweeps leftover sub-dungeons. loadData is shared by server
 * start and datapack reload, so both paths run the same loaders in the same order. Login and
 * logout seed and clear the per-player state that the managers hold.
 */
package teltero.cobblesafari;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import teltero.cobblesafari.block.misc.LostItemInteractionHandler;
import teltero.cobblesafari.command.ModCommands;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.config.WonderTradeSettings;
import teltero.cobblesafari.csboss.BossBattleManager;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;
import teltero.cobblesafari.dungeon.DungeonInstanceManager;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceClusterDataLoader;
import teltero.cobblesafari.dungeon.hyperspace.HyperspaceSkyMapService;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleRuleDataLoader;
import teltero.cobblesafari.dungeon.sub.SubDungeonGeneration;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.event.DimensionTimerDeathHandler;
import teltero.cobblesafari.event.UltraLootDamageHandler;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.item.ultraloot.GluttonArmorLogic;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.ModNetworking;
import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;
import teltero.cobblesafari.objectives.ObjectivesManager;
import teltero.cobblesafari.onboarding.OnboardingService;
import teltero.cobblesafari.safari.SafariDroneExitHandler;
import teltero.cobblesafari.warpride.RiderBodyGuard;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationLoader;
import teltero.cobblesafari.warpride.logic.WarpRideDifficultyLoader;

/**
 * The NeoForge entry: hands the mod bus and the game bus their listeners.
 */
@Mod(CobbleSafari.MOD_ID)
public final class CobbleSafariNeoForge {
    /** How often the sub-dungeon sweeps run: once a second. */
    private static final int SWEEP_INTERVAL_TICKS = 20;

    /**
     * NeoForge passes in the mod bus. Mod-bus listeners receive loading-time events, and game-bus
     * listeners receive server, player and entity events. Each listener is matched to its event by
     * the type of its method parameter.
     */
    public CobbleSafariNeoForge(IEventBus modBus) {
        modBus.addListener(CobbleSafariNeoForge::onRegister);
        modBus.addListener(CobbleSafariNeoForge::onEntityAttributes);
        modBus.addListener(ModNetworking::register);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onRegisterCommands);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onServerStarting);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onPlayerLoggedIn);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onPlayerLoggedOut);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onServerTick);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onServerStopping);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onRightClickBlock);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onItemUseFinish);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onIncomingDamage);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onLivingDeath);
    }

    /** The common start registers into the vanilla registries, which are open while the particle types' event runs. */
    private static void onRegister(RegisterEvent event) {
        // RegisterEvent fires once for each registry, so matching a single key makes the common
        // init run once rather than once per registry.
        if (event.getRegistryKey().equals(Registries.PARTICLE_TYPE)) {
            CobbleSafari.init();
        }
    }

    /** NeoForge asks for the living entity types' attributes once the registries are filled. */
    private static void onEntityAttributes(EntityAttributeCreationEvent event) {
        // The event's put is handed over as the sink, so ModEntities decides which entity types
        // receive attribute sets.
        ModEntities.registerAttributes(event::put);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        // The dispatcher comes from the event, so the mod's commands are added to whichever
        // dispatcher the server is building at that moment.
        ModCommands.register(event.getDispatcher());
    }

    /** The server settings are read afresh for each server, then its data. */
    private static void onServerStarting(ServerStartingEvent event) {
        // The configs are loaded ahead of TimerManager.onServerStarting and loadData, so both run
        // against this server's settings rather than those of an earlier server in the same game
        // session.
        MiscConfig.load();
        PortalSpawnConfig.load();
        SafariTimerConfig.load();
        WonderTradeSettings.load();
        TimerManager.onServerStarting(event.getServer());
        loadData(event.getServer());
        // Sub-dungeons do not outlive a restart: their trips ended with the server.
        SubDungeonManager.sweepSubInstancesOnBoot(event.getServer());
    }

    /**
     * A joining player gets the settings its client copies and the warp-ride destination tints, gets back the body
     * of a ride the server stopped in the middle of, then, if it is the first operator, the setup prompt.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // The pattern match skips anything that is not a ServerPlayer. The configs and tints go
        // out before the ride body is restored, and the onboarding prompt and objectives follow.
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetworking.syncConfigs(player);
            WarpRideManager.sendDestinationTints(player);
            RiderBodyGuard.clearIfMarked(player);
            OnboardingService.onLoginComplete(player);
            ObjectivesManager.onPlayerJoin(player);
        }
    }

    /**
     * A player logging out ends their ride, leaves the boss battle they were in, and is forgotten by the objectives,
     * sub-dungeons, drones and the Hyperspace sky maps.
     */
    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            // The ride and the boss battle are ended while the player object is still in hand. The
            // remaining managers are only given the UUID, to drop whatever they keyed on it.
            WarpRideManager.onPlayerLoggedOut(player);
            BossBattleManager.onPlayerLoggedOut(player);
            ObjectivesManager.onPlayerDisconnect(player.getUUID());
            SubDungeonManager.forgetSpent(player.getUUID());
            SafariDroneExitHandler.clear(player.getUUID());
            HyperspaceSkyMapService.onPlayerDisconnect(player.getUUID());
        }
    }

    /**
     * The rides, the boss battles, the timers, the dungeon portals, the sub-dungeons, the objectives and the sky maps
     * run after the levels have ticked.
     */
    private static void onServerTick(ServerTickEvent.Post event) {
        // One server reference feeds every manager, in this fixed order, once per server tick
        // after the levels have ticked.
        MinecraftServer server = event.getServer();
        WarpRideManager.tick(server);
        BossBattleManager.tick(server);
        TimerManager.tick(server);
        DungeonInstanceManager.tick(server);
        SubDungeonGeneration.tick(server);
        SubDungeonManager.runPendingExits(server);
        DungeonInstanceCleanup.tick(server);
        ObjectivesManager.tickContext(server);
        ObjectivesManager.tickDailyScheduler(server);
        SafariDroneExitHandler.onServerTick(server);
        HyperspaceSkyMapService.tick(server);
        // The sweeps run only on ticks whose count is a multiple of 20. For example, ticks 0, 20
        // and 40 run them and the nineteen ticks in between skip them.
        if (server.getTickCount() % SWEEP_INTERVAL_TICKS == 0) {
            SubDungeonGeneration.sweepStaleSubGenerations(server);
            SubDungeonManager.sweepSettlements(server);
            SubDungeonManager.sweepOrphanedEncounters(server);
        }
    }

    /**
     * Rides end with the server, running boss battles too (their arenas put back), then the dungeon portals' waits,
     * the sub-dungeons, timers and sky map jobs.
     */
    private static void onServerStopping(ServerStoppingEvent event) {
        // The rides and boss battles are stopped first, while the server is still passed in, and
        // the managers that take no server are cleared afterwards.
        WarpRideManager.onServerStopping(event.getServer());
        BossBattleManager.onServerStopping(event.getServer());
        DungeonInstanceManager.onServerStopping();
        SubDungeonGeneration.onServerStopping();
        SubDungeonManager.onServerStoppingExits();
        TimerManager.onServerStopped();
        HyperspaceSkyMapService.clear();
    }

    /** With no player, this follows a data reload, once the server holds the new data; the clients get the new tints. */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        // A sync aimed at one player comes from that player joining, which the login handler
        // already covers with its own tint send, so only the all-players sync after a reload is
        // handled here.
        if (event.getPlayer() == null) {
            loadData(event.getPlayerList().getServer());
            // Every online player is sent the tints again, since the reload may have changed the
            // destinations.
            event.getPlayerList().getPlayers().forEach(WarpRideManager::sendDestinationTints);
        }
    }

    /** Handled before the game's own use, which a sneaking creative player holding an item would skip. */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        // Anything other than PASS cancels the event and sets its result, so the game's own use of
        // the block does not run. PASS leaves the event untouched.
        InteractionResult result = LostItemInteractionHandler.onUseBlock(event.getEntity(), event.getLevel(), event.getHand(), event.getHitVec());
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    /** A meal finished in Glutton armor gives the Gluttonous effect; the food is in by then. */
    private static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        // This only acts on the server, only for players rather than any living entity, and only
        // when the finished item has a food component. Drinking a potion, for instance, does not
        // count.
        if (event.getEntity() instanceof Player player && !player.level().isClientSide() && event.getItem().has(DataComponents.FOOD)) {
            GluttonArmorLogic.onEat(player);
        }
    }

    /** A Stakataka shield held up takes the blow. */
    private static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // A false answer from the handler means the hit is blocked, and cancelling the event drops
        // the damage entirely.
        if (!UltraLootDamageHandler.onLivingHurt(event.getEntity(), event.getSource())) {
            event.setCanceled(true);
        }
    }

    /** In a timed dimension a player does not die: the timer sends them back instead. */
    private static void onLivingDeath(LivingDeathEvent event) {
        // Cancelling keeps the player alive. DimensionTimerDeathHandler decides, and when it
        // allows a vanilla death the event passes through unchanged.
        if (event.getEntity() instanceof ServerPlayer player && !DimensionTimerDeathHandler.allowVanillaDeath(player)) {
            event.setCanceled(true);
        }
    }

    /**
     * Shared by server start and the reload path in onDatapackSync, so a reload rereads exactly
     * the same data as a fresh start.
     */
    private static void loadData(MinecraftServer server) {
        WarpRideDifficultyLoader.load(server);
        WarpRideDestinationLoader.load(server);
        DimensionalObjectivesDataLoader.load(server);
        // After the Cobblemon species the clusters name.
        HyperspaceClusterDataLoader.load(server);
        ObstacleRuleDataLoader.load(server);
    }
}
