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
import net.neoforged.neoforge.event.entity.living.LivingEntityUseItemEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import teltero.cobblesafari.block.misc.LostItemInteractionHandler;
import teltero.cobblesafari.command.ModCommands;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.csboss.BossBattleManager;
import teltero.cobblesafari.config.WonderTradeSettings;
import teltero.cobblesafari.dungeon.PortalSpawnConfig;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.item.ultraloot.GluttonArmorLogic;
import teltero.cobblesafari.network.ModNetworking;
import teltero.cobblesafari.onboarding.OnboardingService;
import teltero.cobblesafari.warpride.RiderBodyGuard;
import teltero.cobblesafari.warpride.WarpRideManager;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationLoader;
import teltero.cobblesafari.warpride.logic.WarpRideDifficultyLoader;

/**
 * The NeoForge entry: hands the mod bus and the game bus their listeners.
 */
@Mod(CobbleSafari.MOD_ID)
public final class CobbleSafariNeoForge {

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
    }

    /** The common start registers into the vanilla registries, which are open while the particle types' event runs. */
    private static void onRegister(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.PARTICLE_TYPE)) {
            CobbleSafari.init();
        }
    }

    /** NeoForge asks for the living entity types' attributes once the registries are filled. */
    private static void onEntityAttributes(EntityAttributeCreationEvent event) {
        ModEntities.registerAttributes(event::put);
    }

    private static void onRegisterCommands(RegisterCommandsEvent event) {
        ModCommands.register(event.getDispatcher());
    }

    /** The server settings are read afresh for each server, then its data. */
    private static void onServerStarting(ServerStartingEvent event) {
        MiscConfig.load();
        PortalSpawnConfig.load();
        WonderTradeSettings.load();
        loadData(event.getServer());
    }

    /**
     * A joining player gets the settings its client copies and the warp-ride destination tints, gets back the body
     * of a ride the server stopped in the middle of, then, if it is the first operator, the setup prompt.
     */
    private static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            ModNetworking.syncConfigs(player);
            WarpRideManager.sendDestinationTints(player);
            RiderBodyGuard.clearIfMarked(player);
            OnboardingService.onLoginComplete(player);
        }
    }

    /** A player logging out ends their ride and leaves the boss battle they were in. */
    private static void onPlayerLoggedOut(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            WarpRideManager.onPlayerLoggedOut(player);
            BossBattleManager.onPlayerLoggedOut(player);
        }
    }

    /** The rides, then the boss battles, run after the levels have ticked. */
    private static void onServerTick(ServerTickEvent.Post event) {
        WarpRideManager.tick(event.getServer());
        BossBattleManager.tick(event.getServer());
    }

    /** Rides end with the server, and running boss battles too, their arenas put back. */
    private static void onServerStopping(ServerStoppingEvent event) {
        WarpRideManager.onServerStopping(event.getServer());
        BossBattleManager.onServerStopping(event.getServer());
    }

    /** With no player, this follows a data reload, once the server holds the new data; the clients get the new tints. */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            loadData(event.getPlayerList().getServer());
            event.getPlayerList().getPlayers().forEach(WarpRideManager::sendDestinationTints);
        }
    }

    /** Handled before the game's own use, which a sneaking creative player holding an item would skip. */
    private static void onRightClickBlock(PlayerInteractEvent.RightClickBlock event) {
        InteractionResult result = LostItemInteractionHandler.onUseBlock(event.getEntity(), event.getLevel(), event.getHand(), event.getHitVec());
        if (result != InteractionResult.PASS) {
            event.setCanceled(true);
            event.setCancellationResult(result);
        }
    }

    /** A meal finished in Glutton armor gives the Gluttonous effect; the food is in by then. */
    private static void onItemUseFinish(LivingEntityUseItemEvent.Finish event) {
        if (event.getEntity() instanceof Player player && !player.level().isClientSide() && event.getItem().has(DataComponents.FOOD)) {
            GluttonArmorLogic.onEat(player);
        }
    }

    private static void loadData(MinecraftServer server) {
        WarpRideDifficultyLoader.load(server);
        WarpRideDestinationLoader.load(server);
    }
}
