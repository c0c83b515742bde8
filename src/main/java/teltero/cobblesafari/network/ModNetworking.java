/*
 * Declares every custom payload on one registrar with version "1", binding server-bound payloads
 * to server handlers and client-bound ones to client code, and offers the send helpers the rest of
 * the mod calls. Server-bound handlers cast context.player() to ServerPlayer, since they run only
 * on the server. Answers to the teleport prompt are routed by the source string the prompt was
 * opened with: OpenTpAcceptPayload carries it out, TpAcceptResponsePayload carries it back, and
 * TP_ACCEPT_SOURCES maps it to the feature's handler.
 */
package teltero.cobblesafari.network;

import java.util.Map;
import java.util.function.BiConsumer;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.client.ClientPayloadHandlers;
import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.client.screen.warpride.WarpRideClientHandlers;
import teltero.cobblesafari.client.effect.ClientRainbowFeatherFx;
import teltero.cobblesafari.client.effect.ClientRotomPhoneFx;
import teltero.cobblesafari.client.renderer.HyperspaceSkyMapTexture;
import teltero.cobblesafari.onboarding.OnboardingService;
import teltero.cobblesafari.platform.Services;
import teltero.cobblesafari.safari.SafariDroneExitHandler;
import teltero.cobblesafari.warpride.network.WarpRideNetworking;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

/**
 * Registers the mod's payloads, each with the handler of the side that receives it (NeoForge runs both on that
 * side's main thread), and sends the payloads that the common code asks for by name.
 */
public final class ModNetworking {

    /**
     * Both sides must register the same version string for these payloads to be negotiated.
     */
    private static final String VERSION = "1";

    /** Who answers a teleport prompt, by the source it was opened with. */
    private static final Map<String, BiConsumer<ServerPlayer, Boolean>> TP_ACCEPT_SOURCES = Map.of(
            SafariDroneExitHandler.SOURCE, SafariDroneExitHandler::handleAcceptResponse);

    private ModNetworking() {}

    public static void register(RegisterPayloadHandlersEvent event) {
        // Every payload in the mod shares this one registrar and version.
        PayloadRegistrar registrar = event.registrar(VERSION);

        // Server to client. The client-side classes are reached only inside the handlers, so a dedicated server
        // never loads them.
        registrar.playToClient(ObstacleConfigSyncPayload.TYPE, ObstacleConfigSyncPayload.STREAM_CODEC,
                (payload, context) -> payload.apply());
        // Like the obstacle config above, this payload and the ultra loot one apply themselves on
        // arrival; syncConfigs sends all three at login.
        registrar.playToClient(SecretBasePCConfigSyncPayload.TYPE, SecretBasePCConfigSyncPayload.STREAM_CODEC,
                (payload, context) -> payload.apply());
        registrar.playToClient(UltraLootConfigSyncPayload.TYPE, UltraLootConfigSyncPayload.STREAM_CODEC,
                (payload, context) -> payload.apply());
        registrar.playToClient(RotomPhoneActivationPayload.TYPE, RotomPhoneActivationPayload.STREAM_CODEC,
                (payload, context) -> ClientRotomPhoneFx.accept(payload.device(), payload.kind()));
        registrar.playToClient(RainbowFeatherUsedPayload.TYPE, RainbowFeatherUsedPayload.STREAM_CODEC,
                (payload, context) -> ClientRainbowFeatherFx.accept(payload.entityId()));
        registrar.playToClient(HyperspaceSkyMapPayload.TYPE, HyperspaceSkyMapPayload.STREAM_CODEC,
                (payload, context) -> HyperspaceSkyMapTexture.accept(payload));
        registrar.playToClient(OpenOnboardingPayload.TYPE, OpenOnboardingPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openOnboarding(payload));
        registrar.playToClient(OpenTpAcceptPayload.TYPE, OpenTpAcceptPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openTpAccept(payload));
        // Sent by sendCloseTpAccept; opening and closing the prompt use separate types, so closing
        // needs no fields.
        registrar.playToClient(CloseTpAcceptPayload.TYPE, CloseTpAcceptPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.closeTpAccept());
        registrar.playToClient(OpenPortalSpawnerConfigPayload.TYPE, OpenPortalSpawnerConfigPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openPortalSpawnerConfig(payload));
        registrar.playToClient(OpenPokeStatueConfigPayload.TYPE, OpenPokeStatueConfigPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openPokeStatueConfig(payload));
        registrar.playToClient(OpenCsBossMimicConfigPayload.TYPE, OpenCsBossMimicConfigPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openCsBossMimicConfig(payload));
        registrar.playToClient(OpenLostItemConfigPayload.TYPE, OpenLostItemConfigPayload.STREAM_CODEC,
                (payload, context) -> ClientPayloadHandlers.openLostItemConfig(payload));
        registrar.playToClient(ObjectivesHudSyncPayload.TYPE, ObjectivesHudSyncPayload.STREAM_CODEC,
                (payload, context) -> ObjectivesHudController.accept(payload));
        // Receives what TimerManager.syncToClient sends: scope key, remaining ticks and active
        // flag.
        registrar.playToClient(TimerSyncPayload.TYPE, TimerSyncPayload.STREAM_CODEC,
                (payload, context) -> payload.apply());
        // The Warp Ride types are declared in WarpRidePayloads but registered here with the
        // others.
        registrar.playToClient(WarpRidePayloads.OpenPayload.TYPE, WarpRidePayloads.OpenPayload.STREAM_CODEC,
                (payload, context) -> WarpRideClientHandlers.open(payload));
        registrar.playToClient(WarpRidePayloads.WavesPayload.TYPE, WarpRidePayloads.WavesPayload.STREAM_CODEC,
                (payload, context) -> WarpRideClientHandlers.waves(payload));
        registrar.playToClient(WarpRidePayloads.StatePayload.TYPE, WarpRidePayloads.StatePayload.STREAM_CODEC,
                (payload, context) -> WarpRideClientHandlers.state(payload));
        registrar.playToClient(WarpRidePayloads.EventPayload.TYPE, WarpRidePayloads.EventPayload.STREAM_CODEC,
                (payload, context) -> WarpRideClientHandlers.event(payload));
        registrar.playToClient(WarpRidePayloads.DestinationSyncPayload.TYPE, WarpRidePayloads.DestinationSyncPayload.STREAM_CODEC,
                (payload, context) -> WarpRideClientHandlers.tints(payload));

        // Client to server.
        registrar.playToServer(SaveOnboardingPayload.TYPE, SaveOnboardingPayload.STREAM_CODEC,
                (payload, context) -> OnboardingService.handleSave((ServerPlayer) context.player(), payload));
        // Answers to the prompt go through the source table rather than to a fixed handler.
        registrar.playToServer(TpAcceptResponsePayload.TYPE, TpAcceptResponsePayload.STREAM_CODEC,
                (payload, context) -> handleTpAcceptResponse((ServerPlayer) context.player(), payload));
        // Each config save handler receives the sending player so it can check the sender itself,
        // as LostItemConfigServerHandler does with creative mode and distance.
        registrar.playToServer(SavePortalSpawnerConfigPayload.TYPE, SavePortalSpawnerConfigPayload.STREAM_CODEC,
                (payload, context) -> PortalSpawnerConfigServerHandler.handleSave((ServerPlayer) context.player(), payload));
        registrar.playToServer(SavePokeStatueConfigPayload.TYPE, SavePokeStatueConfigPayload.STREAM_CODEC,
                (payload, context) -> PokeStatueConfigServerHandler.handleSave((ServerPlayer) context.player(), payload));
        registrar.playToServer(SaveCsBossMimicConfigPayload.TYPE, SaveCsBossMimicConfigPayload.STREAM_CODEC,
                (payload, context) -> CsBossMimicConfigServerHandler.handleSave((ServerPlayer) context.player(), payload));
        registrar.playToServer(SaveLostItemConfigPayload.TYPE, SaveLostItemConfigPayload.STREAM_CODEC,
                (payload, context) -> LostItemConfigServerHandler.handleSave((ServerPlayer) context.player(), payload));
        // The Warp Ride's ready, input and close messages are all handled in WarpRideNetworking.
        registrar.playToServer(WarpRidePayloads.ReadyPayload.TYPE, WarpRidePayloads.ReadyPayload.STREAM_CODEC,
                (payload, context) -> WarpRideNetworking.handleReady((ServerPlayer) context.player(), payload));
        registrar.playToServer(WarpRidePayloads.InputPayload.TYPE, WarpRidePayloads.InputPayload.STREAM_CODEC,
                (payload, context) -> WarpRideNetworking.handleInput((ServerPlayer) context.player(), payload));
        registrar.playToServer(WarpRidePayloads.ClosePayload.TYPE, WarpRidePayloads.ClosePayload.STREAM_CODEC,
                (payload, context) -> WarpRideNetworking.handleClose((ServerPlayer) context.player(), payload));
    }

    /** The server settings that a client keeps a copy of, sent to a player as it logs in. */
    public static void syncConfigs(ServerPlayer player) {
        // One payload per settings group; each builds its own content in syncToPlayer.
        ObstacleConfigSyncPayload.syncToPlayer(player);
        SecretBasePCConfigSyncPayload.syncToPlayer(player);
        UltraLootConfigSyncPayload.syncToPlayer(player);
    }

    /** The Rotom Phone's totem-style animation, for the player whose phone acted only. */
    public static void sendRotomPhoneActivation(ServerPlayer player, ItemStack device, int kind) {
        // The device stack and kind are passed through unchanged to the client effect.
        Services.PLATFORM.sendPayloadToPlayer(player, new RotomPhoneActivationPayload(device, kind));
    }

    /** A Rainbow Feather revived {@code entity}: told to the entity, when a player, and to everyone who sees it. */
    public static void sendRainbowFeatherUsed(LivingEntity entity) {
        // Sends only the entity's network id, so a client shows the effect only for an entity it
        // already knows.
        PacketDistributor.sendToPlayersTrackingEntityAndSelf(entity, new RainbowFeatherUsedPayload(entity.getId()));
    }

    /** Opens the teleport prompt; see {@link OpenTpAcceptPayload} for the arguments. */
    public static void sendOpenTpAccept(ServerPlayer player, String dimensionName, String logoId, boolean timed,
                                        boolean paid, int price, String priceItem, String source, boolean warning) {
        // The source string goes to the client and comes back in the answer, where
        // handleTpAcceptResponse uses it to find the handler.
        Services.PLATFORM.sendPayloadToPlayer(player,
                new OpenTpAcceptPayload(dimensionName, logoId, timed, paid, price, priceItem, source, warning));
    }

    public static void sendCloseTpAccept(ServerPlayer player) {
        // Reuses the single instance; nothing is encoded for it.
        Services.PLATFORM.sendPayloadToPlayer(player, CloseTpAcceptPayload.INSTANCE);
    }

    private static void handleTpAcceptResponse(ServerPlayer player, TpAcceptResponsePayload payload) {
        // Looked up by exact string. For example, an answer naming SafariDroneExitHandler.SOURCE
        // reaches SafariDroneExitHandler.handleAcceptResponse along with the accepted flag.
        BiConsumer<ServerPlayer, Boolean> answer = TP_ACCEPT_SOURCES.get(payload.source());
        if (answer == null) {
            // An unknown source is logged and dropped, so only handlers in the table can ever be
            // reached.
            CobbleSafari.LOGGER.warn("Teleport answer from {} for unknown source '{}'",
                    player.getName().getString(), payload.source());
            return;
        }
        // The boolean is the player's yes or no to the prompt.
        answer.accept(player, payload.accepted());
    }
}
