package teltero.cobblesafari;

import net.minecraft.core.registries.Registries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.InteractionResult;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.OnDatapackSyncEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import teltero.cobblesafari.block.misc.LostItemInteractionHandler;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationLoader;
import teltero.cobblesafari.warpride.logic.WarpRideDifficultyLoader;

/**
 * The NeoForge entry: hands the mod bus and the game bus their listeners.
 */
@Mod(CobbleSafari.MOD_ID)
public final class CobbleSafariNeoForge {

    public CobbleSafariNeoForge(IEventBus modBus) {
        modBus.addListener(CobbleSafariNeoForge::onRegister);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onServerStarting);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onDatapackSync);
        NeoForge.EVENT_BUS.addListener(CobbleSafariNeoForge::onRightClickBlock);
    }

    /** The common start registers into the vanilla registries, which are open while the particle types' event runs. */
    private static void onRegister(RegisterEvent event) {
        if (event.getRegistryKey().equals(Registries.PARTICLE_TYPE)) {
            CobbleSafari.init();
        }
    }

    private static void onServerStarting(ServerStartingEvent event) {
        loadData(event.getServer());
    }

    /** With no player, this follows a data reload, once the server holds the new data. */
    private static void onDatapackSync(OnDatapackSyncEvent event) {
        if (event.getPlayer() == null) {
            loadData(event.getPlayerList().getServer());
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

    private static void loadData(MinecraftServer server) {
        WarpRideDifficultyLoader.load(server);
        WarpRideDestinationLoader.load(server);
    }
}
