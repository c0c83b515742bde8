/*
 * Tests the Safari drone's offer to leave the Safari. A player who stands under a drone for 60
 * ticks, or who uses a drone, gets the accept screen, and accepting sends them back to the
 * overworld origin kept in their Safari timer account. Moving away from the drone withdraws the
 * offer. The two public static helpers are the shared setup: startWithSafari starts a server and
 * lays a floor block in the Safari dimension, and enterSafari stores the origin before it moves
 * the player in.
 */
package teltero.cobblesafari.safari;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.screen.TpAcceptScreen;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.entity.SafariDroneEntity;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.teleporter.TeleporterTickHandler;

public class SafariDroneTest {
    @TempDir
    Path gameDir;

    /** A server and its Safari dimension, which the mod ships. */
    public static ServerLevel startWithSafari(Path gameDir) {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerLevel safari = server.getLevel(ResourceKey.create(Registries.DIMENSION, SafariTimerConfig.getSafariDimensionRL()));
        // The stone block at y 69 is the floor for a player teleported to (0.5, 70, 0.5), so that
        // player stands still on it instead of falling.
        safari.setBlockAndUpdate(new BlockPos(0, 69, 0), Blocks.STONE.defaultBlockState());
        return safari;
    }

    /** The player enters the Safari from {@code origin}, which their Safari timer account keeps. */
    public static void enterSafari(ServerLevel safari, ServerPlayer player, BlockPos origin) {
        // The origin is set and the account saved before the teleport, so the way out has a stored
        // origin from the moment the player arrives.
        PlayerTimerData account = TimerManager.getOrCreateAccount(player, SafariTimerConfig.getSafariDimensionId());
        account.setOrigin(origin, Level.OVERWORLD);
        TimerManager.savePlayerData(player, account);
        player.teleportTo(safari, 0.5, 70, 0.5, 0, 0);
    }

    /**
     * Turns the system chat sent to the player into translation keys, in send order.
     */
    private static List<String> chat(ServerPlayer player) {
        return player.connection.sentPackets().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> TestServer.key(((ClientboundSystemChatPacket) p).content())).toList();
    }

    @Test
    void standingStillUnderADroneOffersTheWayOutWhichTakesThePlayerBack() {
        ServerLevel safari = startWithSafari(gameDir);
        MinecraftServer server = safari.getServer();
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        enterSafari(safari, alex, new BlockPos(20, 64, 20));
        SafariDroneEntity drone = ModEntities.SAFARI_DRONE.create(safari);
        // Two blocks above Alex's feet, straight over the column at x 0.5 and z 0.5 where Alex
        // stands.
        drone.moveTo(0.5, 72, 0.5, 0, 0);
        safari.addFreshEntity(drone);

        // After 59 ticks of standing still no screen is open yet, and the 60th tick opens the
        // accept screen.
        for (int i = 0; i < 59; i++) {
            server.tickServer();
        }
        assertNull(Minecraft.getInstance().screen);
        server.tickServer();
        assertInstanceOf(TpAcceptScreen.class, Minecraft.getInstance().screen);
        // The drone stays put, above the ground, and turns to the player.
        assertEquals(72.0, drone.getY());

        TestServer.widget(Minecraft.getInstance().screen, Button.class, "gui.cobblesafari.tp_accept.accept").onPress();
        server.tickServer();
        assertEquals(server.overworld(), alex.level());
        // The origin block (20, 64, 20) becomes the block's centre on x and z, at the block's own
        // y.
        assertEquals(new Vec3(20.5, 64, 20.5), alex.position());
        // A teleport cooldown is set on the player after the exit.
        assertTrue(TeleporterTickHandler.isOnTeleportCooldown(alex));
        assertEquals("cobblesafari.safari_drone.exited", chat(alex).getLast());
    }

    @Test
    void usingADroneOffersTheWayOutAndWalkingAwayWithdrawsIt() {
        ServerLevel safari = startWithSafari(gameDir);
        MinecraftServer server = safari.getServer();
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        enterSafari(safari, alex, new BlockPos(20, 64, 20));
        SafariDroneEntity drone = ModEntities.SAFARI_DRONE.create(safari);
        // Three blocks along x from Alex, so standing still is not what brings up this offer.
        drone.moveTo(3.5, 72, 0.5, 0, 0);
        safari.addFreshEntity(drone);

        // Using the drone opens the accept screen at once, with no 60-tick wait.
        alex.interactOn(drone, InteractionHand.MAIN_HAND);
        assertInstanceOf(TpAcceptScreen.class, Minecraft.getInstance().screen);
        // A step of one block along x after the offer, and a single tick, are enough to close the
        // screen and send the cancelled message.
        alex.moveTo(1.5, 70, 0.5, 0, 0);
        server.tickServer();
        assertNull(Minecraft.getInstance().screen);
        assertEquals("cobblesafari.safari_drone.cancelled", chat(alex).getLast());
        assertEquals(safari, alex.level());
    }
}
