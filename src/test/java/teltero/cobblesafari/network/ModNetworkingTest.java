/*
 * Covers the mod's payload registration and delivery between a test server and an in-process
 * client. The tests check the registered payload ids for each direction. They check that a joining
 * client gets the server's shard cluster and secret base PC settings. They check that payloads
 * sent through ModNetworking reach the client's screens and renderer, and that client replies
 * reach the server. They also check that the recon elytra setting follows the server's misc config
 * at join time, that the secret base sync caps both tiers and effect costs at 64, and that the
 * Rotom phone animation obeys the client settings file.
 */
package teltero.cobblesafari.network;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import host.ExampleHost;
import io.netty.handler.codec.DecoderException;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.screen.TpAcceptScreen;
import teltero.cobblesafari.config.ClientSettings;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.config.SecretBasePCConfig;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ShardClusterSettings;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.item.ultraloot.ReconArmorLogic;
import teltero.cobblesafari.onboarding.OnboardingChoices;

class ModNetworkingTest {
    @TempDir
    Path gameDir;

    @Test
    void theStartRegistersEachPayloadForTheSideThatReceivesIt() {
        TestServer.start(gameDir);

        // Compared by path only, since paths() drops the namespace. Every clientbound id is one
        // the client must handle.
        assertEquals(Set.of("obstacle_config_sync", "secretbase_pc_config_sync", "ultra_loot_config_sync", "rotomphone_activation",
                "rainbow_feather_used", "open_onboarding", "open_tp_accept", "close_tp_accept", "open_portal_spawner_config",
                "open_pokestatue_config", "open_csboss_mimic_config", "open_lost_item_config", "hyperspace_sky_map", "warpride_open", "warpride_waves", "warpride_state",
                "warpride_event", "warpride_destination_sync", "objectives_hud_sync", "timer_sync"), paths(PacketFlow.CLIENTBOUND));
        // The serverbound ids: config saves, onboarding, the teleport reply and the warpride
        // inputs.
        assertEquals(Set.of("save_onboarding", "tp_accept_response", "save_portal_spawner_config", "save_pokestatue_config",
                "save_csboss_mimic_config", "save_lost_item_config", "warpride_ready", "warpride_input", "warpride_close"), paths(PacketFlow.SERVERBOUND));
    }

    @Test
    void aJoiningPlayersClientGetsTheServersSettings() {
        MinecraftServer server = TestServer.start(gameDir).server;
        // The server side is enabled while the client flag is set false and the client tiers are
        // cleared, so only the join can make them match.
        MiscConfig.setShardsClustersEnabled(true);
        ShardClusterSettings.setClientEnabled(false);
        SecretBasePCConfig.applyClientSync(List.of());

        ExampleHost.joinClientPlayer(server, "Alex", false);

        assertTrue(ShardClusterSettings.clientEnabled());
        List<SecretBasePCConfig.TierSnapshot> sent = SecretBasePCConfig.snapshotTiers();
        List<SecretBasePCConfig.TierSnapshot> client = SecretBasePCConfig.clientTiers();
        assertEquals(sent.size(), client.size());
        // Tiers are compared field by field, with the cost arrays compared by content through
        // assertArrayEquals.
        for (int i = 0; i < client.size(); i++) {
            assertEquals(sent.get(i).maxBattery(), client.get(i).maxBattery());
            assertArrayEquals(sent.get(i).effectCosts(), client.get(i).effectCosts());
        }
    }

    @Test
    void payloadsCrossTheirCodecsToTheOtherSidesHandler() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        ServerPlayer steve = ExampleHost.joinPlayer(server, "Steve", false);
        // Both items are fetched by id, and registered first if the registry lacks them.
        Item feather = item("rainbow_feather");
        Item phone = item("rotom_phone");
        Minecraft client = Minecraft.getInstance();

        // The activation reaches the client renderer with the item and its count of 2 intact.
        ModNetworking.sendRotomPhoneActivation(alex, new ItemStack(phone, 2), RotomPhoneActivationPayload.KIND_FALL);
        assertSame(phone, client.gameRenderer.itemActivationItem().getItem());
        assertEquals(2, client.gameRenderer.itemActivationItem().getCount());

        // Everyone in the level hears of the revival; only the revived player's client shows the feather.
        ModNetworking.sendRainbowFeatherUsed(steve);
        // Steve was joined without a client, so his revival leaves the local client, Alex's, still
        // showing the phone.
        assertSame(phone, client.gameRenderer.itemActivationItem().getItem());
        ModNetworking.sendRainbowFeatherUsed(alex);
        assertSame(feather, client.gameRenderer.itemActivationItem().getItem());
        // Steve's connection got both notices, his own and Alex's, as its last two payloads, in
        // send order.
        assertEquals(List.of(new RainbowFeatherUsedPayload(steve.getId()), new RainbowFeatherUsedPayload(alex.getId())),
                steve.connection.sentPayloads().subList(steve.connection.sentPayloads().size() - 2, steve.connection.sentPayloads().size()));

        // Built from the same arguments as the send below, so equality with the last sent payload
        // shows the codec round trip kept every field.
        OpenTpAcceptPayload prompt = new OpenTpAcceptPayload("Safari", "domedimension", false, false, 0, "", "safari_exit", false);
        ModNetworking.sendOpenTpAccept(alex, "Safari", "domedimension", false, false, 0, "", "safari_exit", false);
        assertEquals(prompt, alex.connection.sentPayloads().getLast());
        assertInstanceOf(TpAcceptScreen.class, client.screen);
        // Closing clears the client screen and sends no reply back to the server.
        ModNetworking.sendCloseTpAccept(alex);
        assertNull(client.screen);
        assertTrue(alex.connection.receivedPayloads().isEmpty());

        ModNetworking.sendOpenTpAccept(alex, "Safari", "domedimension", false, false, 0, "", "safari_exit", false);
        // Pressing accept closes the screen and sends a true reply. Key code 256 on a second
        // prompt closes it with a false reply.
        TestServer.widget(client.screen, Button.class, "gui.cobblesafari.tp_accept.accept").onPress();
        assertNull(client.screen);
        ModNetworking.sendOpenTpAccept(alex, "Safari", "domedimension", false, false, 0, "", "safari_exit", false);
        client.screen.keyPressed(256, 0, 0);
        // The server ticks once before its received list is read. It must hold exactly the two
        // replies, in order.
        server.tickServer();
        assertEquals(List.of(new TpAcceptResponsePayload("safari_exit", true), new TpAcceptResponsePayload("safari_exit", false)),
                alex.connection.receivedPayloads());

        OnboardingChoices choices = new OnboardingChoices(true, false, true, false, true, false, true, false);
        // Sent straight on the connection rather than through ModNetworking. The payload comes out
        // equal to the one built.
        alex.connection.send(new OpenOnboardingPayload(choices));
        assertEquals(new OpenOnboardingPayload(choices), alex.connection.sentPayloads().getLast());
    }

    @Test
    void theReconElytraSettingReachesJoiningClientsWhoseFullSetThenGlidesOrNot() throws IOException {
        MinecraftServer server = TestServer.start(gameDir).server;
        ExampleHost.joinClientPlayer(server, "Alex", false);
        // With no misc.json written yet, the setting is on, and the joined client's full set can
        // glide.
        assertTrue(ReconArmorLogic.canGlide(wearingReconSet(Minecraft.getInstance().player)));

        Path settings = gameDir.resolve("config/cobblesafari/misc.json");
        Files.createDirectories(settings.getParent());
        // Writing the file and reloading MiscConfig turns the setting off. The second join carries
        // it to the client, whose set then cannot glide.
        Files.writeString(settings, "{\"ultraReconElytraEnabled\": false}");
        MiscConfig.load();
        ExampleHost.joinClientPlayer(server, "Alex", false);
        assertFalse(ReconArmorLogic.canGlide(wearingReconSet(Minecraft.getInstance().player)));
    }

    private static LocalPlayer wearingReconSet(LocalPlayer player) {
        player.setItemSlot(EquipmentSlot.HEAD, new ItemStack(ModItems.RECON_ARMOR_HELMET));
        player.setItemSlot(EquipmentSlot.CHEST, new ItemStack(ModItems.RECON_ARMOR_CHESTPLATE));
        player.setItemSlot(EquipmentSlot.LEGS, new ItemStack(ModItems.RECON_ARMOR_LEGGINGS));
        player.setItemSlot(EquipmentSlot.FEET, new ItemStack(ModItems.RECON_ARMOR_BOOTS));
        return player;
    }

    @Test
    void theSecretBaseSyncRejectsMoreThan64Tiers() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        // Each tier carries 64 costs, the largest count the decoder accepts below.
        SecretBasePCConfig.TierSnapshot tier = new SecretBasePCConfig.TierSnapshot(1, new int[64]);

        alex.connection.send(new SecretBasePCConfigSyncPayload(Collections.nCopies(64, tier)));
        assertEquals(64, SecretBasePCConfig.clientTiers().size());

        // Either 65 tiers, or 65 costs in one tier, throws DecoderException on send. The client
        // keeps the 64 tiers it already had.
        assertThrows(DecoderException.class, () -> alex.connection.send(new SecretBasePCConfigSyncPayload(Collections.nCopies(65, tier))));
        assertThrows(DecoderException.class, () -> alex.connection.send(
                new SecretBasePCConfigSyncPayload(List.of(new SecretBasePCConfig.TierSnapshot(1, new int[65])))));
        assertEquals(64, SecretBasePCConfig.clientTiers().size());
    }

    @Test
    void theRotomPhoneAnimationFollowsTheClientsSettings() throws IOException {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        Item phone = item("rotom_phone");
        Path settings = gameDir.resolve("config/cobblesafari/client.json");
        Files.createDirectories(settings.getParent());
        Files.writeString(settings, "{\"rotomFallTotemAnimation\": false}");
        ClientSettings.load();
        try {
            // The renderer is cleared first, so a non-empty item afterwards can only come from the
            // glide activation.
            Minecraft.getInstance().gameRenderer.displayItemActivation(ItemStack.EMPTY);
            // With rotomFallTotemAnimation off, a fall activation shows nothing, while a glide
            // activation still does.
            ModNetworking.sendRotomPhoneActivation(alex, new ItemStack(phone), RotomPhoneActivationPayload.KIND_FALL);
            assertTrue(Minecraft.getInstance().gameRenderer.itemActivationItem().isEmpty());
            ModNetworking.sendRotomPhoneActivation(alex, new ItemStack(phone), RotomPhoneActivationPayload.KIND_GLIDE);
            assertFalse(Minecraft.getInstance().gameRenderer.itemActivationItem().isEmpty());
        } finally {
            Files.delete(settings);
            ClientSettings.load();
        }
    }

    private static Set<String> paths(PacketFlow flow) {
        // Maps each registered id for the flow to its path, so the sets above list names without
        // the mod namespace.
        return NetworkRegistry.registered(flow).stream().map(ResourceLocation::getPath).collect(Collectors.toSet());
    }

    /** The mod's item of that name, registered here while the item registry's own part is not in. */
    private static Item item(String name) {
        // Returns the registered item when present. Otherwise it registers a plain Item under the
        // id, so repeated calls in one run return the same item.
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblesafari", name);
        return BuiltInRegistries.ITEM.containsKey(id) ? BuiltInRegistries.ITEM.get(id)
                : Registry.register(BuiltInRegistries.ITEM, id, new Item(new Item.Properties()));
    }
}
