/*
 * Drives the Ultra Warp Ride between server and client. WarpRideManager.open creates a session,
 * the client's ready signal moves it from awaiting-ready to intro and then riding, and inputs
 * reach WarpRideNetworking, which changes the session's lane. State, wave and event payloads flow
 * back to the rider. Most tests swap in a difficulty table through serverWith, so that only one
 * object kind or only portals appear, and they wait on sent payloads with tickUntil and nextWave
 * instead of counting fixed ticks. Consecutive inputs must go through input(), which sleeps past
 * the input rate limit.
 */
package teltero.cobblesafari.warpride;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.renderer.WarpRideClientTints;
import teltero.cobblesafari.client.screen.warpride.WarpRideClientState;
import teltero.cobblesafari.client.screen.warpride.WarpRideScreen;
import teltero.cobblesafari.data.WarpRideSavedData;
import teltero.cobblesafari.data.WarpRideTutorialSavedData;
import teltero.cobblesafari.warpride.logic.WarpRideDestinationRegistry;
import teltero.cobblesafari.warpride.logic.WaveObject;
import teltero.cobblesafari.warpride.network.WarpRideNetworking;
import teltero.cobblesafari.warpride.network.WarpRidePayloads;

class WarpRideTest {
    /**
     * Key codes passed to the screen's keyPressed.
     */
    private static final int ESCAPE = 256;
    private static final int KEY_D = 68;
    /**
     * Object kinds are compared by ordinal, since the wave payloads carry each object's kind as an
     * int.
     */
    private static final int POSITIVE = WaveObject.Kind.POSITIVE.ordinal();
    private static final int NEGATIVE = WaveObject.Kind.NEGATIVE.ordinal();
    private static final int PORTAL = WaveObject.Kind.PORTAL.ordinal();

    @TempDir
    Path gameDir;

    /** A one-band difficulty table (the second band only closes the bonus range). */
    private static String table(double portalChance, double bonusChance, String negativeWeights) {
        // Both bands use the same rank and negative weights; only the first sets portalChance and
        // bonusChance. For example, table(1, 0, "[1, 0, 0, 0]") gives a portalChance of 1 and a
        // bonusChance of 0 from distance 0 up to 5000.
        String band = "\"rankWeights\": [0, 0, 1, 0], \"negativeWeights\": " + negativeWeights;
        return "{\"noBonusDistance\": 5000, \"bands\": [{\"fromDistance\": 0, " + band + ", \"portalChance\": " + portalChance
                + ", \"bonusChance\": " + bonusChance + "}, {\"fromDistance\": 5000, " + band + "}]}";
    }

    private static TestServer serverWith(Path gameDir, String table) {
        TestServer test = TestServer.start(gameDir);
        // The table is written as data and read again by the reload, so it is in place before any
        // ride opens.
        test.writeData("cobblesafari/ultra_warp_ride/difficulty.json", table);
        test.command("reload");
        return test;
    }

    /** Opens a ride for a player who saw the tutorial, readies it as its client would, and ticks to the launch. */
    private static WarpRideSession launch(MinecraftServer server, ServerPlayer player) {
        WarpRideTutorialSavedData.get(server).markSeen(player.getUUID());
        assertEquals(WarpRideManager.OpenResult.OK, WarpRideManager.open(player, null));
        WarpRideSession session = WarpRideManager.getSession(player.getUUID());
        // The ready payload carries the session's own id, as a client would send it; without it
        // the session never leaves awaiting-ready.
        WarpRideNetworking.handleReady(player, new WarpRidePayloads.ReadyPayload(session.getSessionId()));
        // The wait fails the test if the ride is not riding within 200 ticks.
        tickUntil(server, () -> session.getPhase() == WarpRideSession.Phase.RIDING, 200);
        return session;
    }

    private static void tickUntil(MinecraftServer server, BooleanSupplier done, int limit) {
        // The loop stops as soon as the condition holds; if it never does, the assert fails with
        // the tick limit in its message.
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) {
            server.tickServer();
        }
        assertTrue(done.getAsBoolean(), "not reached in " + limit + " ticks");
    }

    private static void input(MinecraftServer server, ServerPlayer player, int input) throws InterruptedException {
        Thread.sleep(25); // the inputs' rate limit is 20 ms
        UUID id = WarpRideManager.getSession(player.getUUID()).getSessionId();
        // The server's current tick count is sent as the input's tick.
        WarpRideNetworking.handleInput(player, new WarpRidePayloads.InputPayload(id, input, server.getTickCount()));
    }

    /** Steers to {@code lane} the shortest way, the jump last, letting each input's cooldown run out. */
    private static void steer(MinecraftServer server, ServerPlayer player, WarpRideSession session, int lane) throws InterruptedException {
        // The lanes form a ring of 8. For example, going from lane 6 to lane 1 gives floorMod(-5,
        // 8) = 3, so three rights; going from lane 1 to lane 6 gives 5, so 8 - 5 = 3 lefts; d = 4
        // means the lane opposite, which only the jump reaches.
        int d = Math.floorMod(lane - session.getLane(), 8);
        for (int i = 0; i < (d == 4 ? 0 : d < 4 ? d : 8 - d); i++) {
            input(server, player, d < 4 ? WarpRidePayloads.INPUT_RIGHT : WarpRidePayloads.INPUT_LEFT);
            // A tick after each step lets that input's cooldown run out; without it the next step
            // would be ignored.
            server.tickServer();
        }
        if (d == 4) {
            input(server, player, WarpRidePayloads.INPUT_JUMP);
        }
        // Checks that the shortest route, and the jump's crossing of four lanes, landed on the
        // lane asked for.
        assertEquals(lane, session.getLane());
    }

    /**
     * Payloads of one type sent to the player, in send order.
     */
    private static <T extends CustomPacketPayload> List<T> sent(ServerPlayer player, Class<T> type) {
        return player.connection.sentPayloads().stream().filter(type::isInstance).map(type::cast).toList();
    }

    /**
     * The nearest wave ahead, once it is more than 8 ly ahead (so steering to it crosses no other wave) and has an
     * object of {@code kind}.
     */
    private static WarpRidePayloads.WaveData nextWave(MinecraftServer server, ServerPlayer player, WarpRideSession session, int kind) {
        // A one-slot array, because the lambda cannot assign a local variable.
        WarpRidePayloads.WaveData[] found = new WarpRidePayloads.WaveData[1];
        tickUntil(server, () -> {
            // Every tick, all waves ever sent are scanned again, and the nearest one still ahead
            // of the odometer is chosen.
            found[0] = sent(player, WarpRidePayloads.WavesPayload.class).stream().flatMap(w -> w.waves().stream())
                    .filter(w -> w.trackPos() > session.getOdometer())
                    .min(java.util.Comparator.comparingDouble(WarpRidePayloads.WaveData::trackPos)).orElse(null);
            // If that wave is within 8 ly or lacks the kind, ticking goes on until a later wave
            // qualifies, for up to 600 ticks.
            return found[0] != null && found[0].trackPos() > session.getOdometer() + 8
                    && found[0].objects().stream().anyMatch(o -> o.kind() == kind);
        }, 600);
        return found[0];
    }

    private static List<Component> chat(ServerPlayer player) {
        return player.connection.sentPackets().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((ClientboundSystemChatPacket) p).content()).toList();
    }

    /**
     * Throws if no event has been sent yet, since getLast needs a non-empty list.
     */
    private static WarpRidePayloads.EventPayload lastEvent(ServerPlayer player) {
        return sent(player, WarpRidePayloads.EventPayload.class).getLast();
    }

    @Test
    void aRideOpensOnTheClientLaunchesSteersFliesAndEndsWhenTheRiderLeavesIt() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        WarpRideTutorialSavedData.get(server).markSeen(alex.getUUID());
        Vec3 spot = alex.position();
        Minecraft client = Minecraft.getInstance();

        assertEquals(WarpRideManager.OpenResult.OK, WarpRideManager.open(alex, null));
        // Alex is the client player, so opening the ride also opens the ride screen.
        WarpRideScreen screen = assertInstanceOf(WarpRideScreen.class, client.screen);
        // The shipped destination's tint reaches the exits' renderer and the ride.
        assertEquals(0xFF5FD4FF, WarpRideClientTints.tintFor(1));
        assertEquals(0xFF5FD4FF, screen.state().tintFor(1));
        // For the ride, the rider's body is made invulnerable and has no gravity.
        assertTrue(alex.isInvulnerable() && alex.isNoGravity());

        // Without the tutorial, the screen is ready at once: the next tick starts the intro, and the launch follows.
        server.tickServer();
        WarpRideSession session = WarpRideManager.getSession(alex.getUUID());
        assertEquals(WarpRideSession.Phase.INTRO, session.getPhase());
        tickUntil(server, () -> screen.state().phase == WarpRideClientState.PHASE_RIDING, 200);
        assertEquals(WarpRidePayloads.EVENT_LAUNCH, lastEvent(alex).event());

        // The body waits where the ride found it.
        alex.setPos(spot.x + 3, spot.y, spot.z);
        server.tickServer();
        // One tick is enough for the body, moved 3 blocks along x, to be put back where the ride
        // found it.
        assertEquals(spot, alex.position());

        // Right moves the ship one lane: the client shows it at once, the server agrees.
        screen.keyPressed(KEY_D, 0, 0);
        assertEquals(1, screen.state().lane);
        server.tickServer();
        assertEquals(1, session.getLane());
        assertEquals(1, sent(alex, WarpRidePayloads.StatePayload.class).getLast().lane());

        // The ship flies and the waves rolled ahead reach the client.
        server.tickServer();
        // The odometer is read one tick after launch, so the later check sees it grow while waves
        // arrive.
        double odometer = session.getOdometer();
        tickUntil(server, () -> !screen.state().waves().isEmpty(), 200);
        assertTrue(session.getOdometer() > odometer);
        // Rendering with waves in the state must complete without throwing.
        screen.render(new GuiGraphics(), 0, 0, 0);

        // Escape once warns, twice leaves: the server aborts the ride and gives the body back.
        screen.keyPressed(ESCAPE, 0, 0);
        assertSame(screen, client.screen);
        screen.keyPressed(ESCAPE, 0, 0);
        assertNull(client.screen);
        server.tickServer();
        assertFalse(WarpRideManager.isRiding(alex.getUUID()));
        assertFalse(alex.isInvulnerable() || alex.isNoGravity());
        assertEquals(WarpRidePayloads.END_REASON_ABORTED, lastEvent(alex).a());
    }

    @Test
    void theTutorialRunsBeforeTheFirstRideOnly() throws InterruptedException {
        // Blake has not seen the tutorial, so this ride opens with its slides.
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Blake", false);
        WarpRideManager.open(alex, null);
        WarpRideScreen screen = (WarpRideScreen) Minecraft.getInstance().screen;
        WarpRideSession session = WarpRideManager.getSession(alex.getUUID());

        // The slides hold the ride until the last one fades out.
        for (int page = 0; page < 13; page++) {
            screen.mouseClicked(0, 0, 0);
            screen.render(new GuiGraphics(), 0, 0, 0);
        }
        server.tickServer();
        // After the clicks the last slide is still fading, so the session stays awaiting ready.
        assertEquals(WarpRideSession.Phase.AWAITING_READY, session.getPhase());
        // 450 ms of real time lets the fade end; the next render then signals ready, and the tick
        // after it starts the intro.
        Thread.sleep(450);
        screen.render(new GuiGraphics(), 0, 0, 0);
        server.tickServer();
        assertEquals(WarpRideSession.Phase.INTRO, session.getPhase());
        // Reaching ready after the tutorial records that this player has seen it.
        assertTrue(WarpRideTutorialSavedData.get(server).hasSeen(alex.getUUID()));
        // Only the first ready counts.
        assertFalse(session.onReady(server.getTickCount()));
        WarpRideManager.endSession(server, alex.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
        assertNull(Minecraft.getInstance().screen);

        WarpRideManager.open(alex, null);
        // The second ride of the same player skips the tutorial.
        assertFalse(WarpRideManager.getSession(alex.getUUID()).isTutorialShown());
        WarpRideManager.endSession(server, alex.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
    }

    @Test
    void ridesAreRefusedOrIgnoredWhenNotTheRidersOwn() throws InterruptedException {
        TestServer test = TestServer.start(gameDir);
        MinecraftServer server = test.server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Casey", false);
        ServerPlayer steve = ExampleHost.joinPlayer(server, "Drew", false);
        // Both riders are server-only players, so launch stands in for the client's ready.
        WarpRideSession session = launch(server, alex);
        assertEquals(WarpRideManager.OpenResult.ALREADY_RIDING, WarpRideManager.open(alex, null));

        // Another player's packets, another session's id and unknown inputs change nothing.
        Thread.sleep(25);
        WarpRideNetworking.handleInput(steve, new WarpRidePayloads.InputPayload(session.getSessionId(), WarpRidePayloads.INPUT_RIGHT, 0));
        WarpRideNetworking.handleInput(alex, new WarpRidePayloads.InputPayload(UUID.randomUUID(), WarpRidePayloads.INPUT_RIGHT, 0));
        // 7 is a code with no input behind it in this test, and it must not move the ship.
        input(server, alex, 7);
        WarpRideNetworking.handleClose(steve, new WarpRidePayloads.ClosePayload(session.getSessionId()));
        // Lane 0 means none of the four packets above had any effect.
        assertEquals(0, session.getLane());
        assertTrue(WarpRideManager.isRiding(alex.getUUID()));
        // An input while the last one's cooldown runs is ignored.
        input(server, alex, WarpRidePayloads.INPUT_RIGHT);
        input(server, alex, WarpRidePayloads.INPUT_RIGHT);
        // No tick runs between the two inputs, so the second falls inside the first's cooldown;
        // sleeping past the rate limit is not enough, and the lane moves from 0 to 1 only.
        assertEquals(1, session.getLane());

        // With no destination loaded, no ride opens.
        WarpRideDestinationRegistry.clear();
        assertEquals(WarpRideManager.OpenResult.NO_DESTINATION, WarpRideManager.open(steve, null));

        // A client that never gets ready is given up after the watchdog's minute.
        WarpRideTutorialSavedData.get(server).markSeen(steve.getUUID());
        // The reload loads the destinations again, so Steve's ride can open.
        test.command("reload");
        WarpRideManager.open(steve, null);
        // Steve never sends ready; 59 * 20 = 1180 ticks in, the ride is still open, and it must
        // end within the next 40 ticks.
        for (int i = 0; i < 59 * 20; i++) {
            server.tickServer();
        }
        assertTrue(WarpRideManager.isRiding(steve.getUUID()));
        tickUntil(server, () -> !WarpRideManager.isRiding(steve.getUUID()), 2 * 20);
        assertFalse(steve.isInvulnerable());
        WarpRideManager.endSession(server, alex.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
    }

    @Test
    void aJumpWhileAPortalHoversTakesItAndTheRiderIsHandedOver() throws InterruptedException {
        // A portalChance of 1 and a bonusChance of 0, so every wave carries a portal.
        MinecraftServer server = serverWith(gameDir, table(1, 0, "[1, 0, 0, 0]")).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Eli", false);
        WarpRideSession session = launch(server, alex);

        WarpRidePayloads.WaveData wave = nextWave(server, alex, session, PORTAL);
        // The jump comes once the ship is 1 ly past the portal's wave, the moment the test treats
        // as the portal hovering.
        tickUntil(server, () -> session.getOdometer() > wave.trackPos() + 1, 400);
        input(server, alex, WarpRidePayloads.INPUT_JUMP);
        assertEquals(WarpRideSession.Phase.PORTAL_TAKEN, session.getPhase());
        assertTrue(session.isDrifting());
        WarpRidePayloads.EventPayload taken = lastEvent(alex);
        // The event names the wave the portal was on, with 2 and 1 expected in its a and b fields.
        assertEquals(List.of(WarpRidePayloads.EVENT_PORTAL_TAKEN, wave.index(), 2, 1),
                List.of(taken.event(), taken.waveIndex(), taken.a(), taken.b()));

        // Once the drift, the warp and the fade have played, the rider is handed over to the sub-dungeon of the
        // portal's type; once it is built, the ride ends there and the body is given back.
        List<Integer> handedOver = List.of(WarpRidePayloads.EVENT_HANDOFF, WarpRidePayloads.EVENT_RIDE_ENDED);
        tickUntil(server, () -> !WarpRideManager.isRiding(alex.getUUID()), 100);
        List<WarpRidePayloads.EventPayload> events = sent(alex, WarpRidePayloads.EventPayload.class);
        // The two events sent last must be the handoff followed by the ride's end.
        assertEquals(handedOver, events.subList(events.size() - 2, events.size()).stream().map(e -> e.event()).toList());
        assertEquals(WarpRidePayloads.END_REASON_HANDOFF, events.getLast().a());
        // The rider ends up in the sub-dungeon dimension of the portal's type, with the body's
        // shield removed.
        assertEquals("cobblesafari:dungeon_ultraspace", alex.level().dimension().location().toString());
        assertFalse(alex.isInvulnerable());
    }

    @Test
    void positivesFillTheEnergyUpToARisingCeilingAndNegativesDrainAndFreezeIt() throws InterruptedException {
        // A bonusChance of 1 and a portalChance of 0, so positives appear and no portal ends the
        // ride.
        MinecraftServer server = serverWith(gameDir, table(0, 1, "[1, 0, 0, 0]")).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Finn", false);
        WarpRideSession session = launch(server, alex);

        // From 35 under a ceiling of 50, +5 a pickup; a pickup past the ceiling raises it by one step.
        double energy = 35;
        double ceiling = 50;
        int seen = 0;
        // The loop runs until a pickup has raised the ceiling. Traced from 35: pickups give 40, 45
        // and 50; the next gives 55, which is over 50, so the ceiling becomes 51 and the energy is
        // capped at 51 with b = 1.
        while (ceiling == 50) {
            WarpRidePayloads.WaveData wave = nextWave(server, alex, session, POSITIVE);
            steer(server, alex, session, wave.objects().getFirst().lane());
            tickUntil(server, () -> session.getOdometer() > wave.trackPos(), 100);
            // A wave may give more than one pickup, so only the events after the first seen ones
            // are checked against the running model.
            List<WarpRidePayloads.EventPayload> pickups = sent(alex, WarpRidePayloads.EventPayload.class).stream()
                    .filter(e -> e.event() == WarpRidePayloads.EVENT_POSITIVE).toList();
            // The newest pickup must come from the wave just steered to.
            assertEquals(wave.index(), pickups.getLast().waveIndex());
            for (WarpRidePayloads.EventPayload pickup : pickups.subList(seen, pickups.size())) {
                boolean raised = energy + 5 > ceiling;
                ceiling += raised ? 1 : 0;
                energy = Math.min(energy + 5, ceiling);
                assertEquals(energy, pickup.value(), 1e-9);
                assertEquals(raised ? 1 : 0, pickup.b());
            }
            seen = pickups.size();
        }
        assertEquals(51, session.getEnergy(), 1e-9);
        WarpRideManager.endSession(server, alex.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
    }

    @Test
    void aNegativeCostsEnergyAndFreezesTheSteering() throws InterruptedException {
        // With negative weights of [0, 1, 0, 0] and no bonus or portal, the waves carry negatives.
        MinecraftServer server = serverWith(gameDir, table(0, 0, "[0, 1, 0, 0]")).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Gale", false);
        WarpRideSession session = launch(server, alex);

        WarpRidePayloads.WaveData wave = nextWave(server, alex, session, NEGATIVE);
        int lane = wave.objects().getFirst().lane();
        steer(server, alex, session, lane);
        tickUntil(server, () -> lastEvent(alex).event() == WarpRidePayloads.EVENT_NEGATIVE, 100);
        // The ride starts at 35, as in the pickup test, so the hit is expected to leave exactly
        // 25.
        assertEquals(25, session.getEnergy(), 1e-9);
        assertTrue(sent(alex, WarpRidePayloads.StatePayload.class).getLast().frozen());
        // While the steering is frozen, a right input leaves the ship in the negative's lane.
        input(server, alex, WarpRidePayloads.INPUT_RIGHT);
        assertEquals(lane, session.getLane());
        WarpRideManager.endSession(server, alex.getUUID(), WarpRidePayloads.END_REASON_ABORTED);
    }

    @Test
    void aShipOutOfEnergyIsTakenByAForcedPortal() {
        // With no portals and no bonus objects, nothing refills the energy or ends the ride on its
        // own.
        MinecraftServer server = serverWith(gameDir, table(0, 0, "[1, 0, 0, 0]")).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Hale", false);
        WarpRideSession session = launch(server, alex);

        // No decay in the opening grace, then 35 energy at 1.25 a second.
        tickUntil(server, () -> session.getEnergy() < 35, 10 * 20 + 2);
        // 35 energy at 1.25 a second runs out after 28 seconds, or 560 ticks, within the 600-tick
        // limit.
        tickUntil(server, () -> lastEvent(alex).event() == WarpRidePayloads.EVENT_PANIC, 30 * 20);
        assertEquals(0, session.getEnergy());
        // Once the energy is at zero, a portal is taken even though the table's portalChance is 0.
        tickUntil(server, () -> session.getPhase() == WarpRideSession.Phase.PORTAL_TAKEN, 200);
        assertEquals(WarpRidePayloads.EVENT_PORTAL_TAKEN, lastEvent(alex).event());
        tickUntil(server, () -> !WarpRideManager.isRiding(alex.getUUID()), 100);
    }

    @Test
    void aRiderLoggingInAfterTheServerStoppedMidRideGetsTheirBodyBack() {
        MinecraftServer server = TestServer.start(gameDir).server;
        UUID id = UUID.randomUUID();
        // What the ride left behind: the mark, and the player saved shielded.
        WarpRideSavedData.get(server).markRiding(id, false, false);
        server.overworld().getDataStorage().save();
        ServerPlayer alex = new ServerPlayer(server, server.overworld(), id, "Alex");
        alex.setInvulnerable(true);
        alex.setNoGravity(true);

        // Logging in with the mark set removes both shields and clears the mark.
        server.getPlayerList().placeNewPlayer(alex);

        assertFalse(alex.isInvulnerable() || alex.isNoGravity());
        assertFalse(WarpRideSavedData.get(server).isMarked(id));
        // A rider who logs out mid-ride ends the ride with the body restored.
        WarpRideTutorialSavedData.get(server).markSeen(id);
        WarpRideManager.open(alex, null);
        // Removing the riding player ends the ride, restores the body and clears the mark again.
        server.getPlayerList().remove(alex);
        assertFalse(WarpRideManager.isRiding(id));
        assertFalse(alex.isInvulnerable() || WarpRideSavedData.get(server).isMarked(id));
    }

    @Test
    void clientsGetTheDestinationTintsAsTheyLogInAndAfterAReload() {
        TestServer test = TestServer.start(gameDir);
        ExampleHost.joinClientPlayer(test.server, "Kai", false);
        assertEquals(0xFF5FD4FF, WarpRideClientTints.tintFor(1));
        // Only the shipped type 1 has a tint; type 2 reports NO_TINT.
        assertEquals(WarpRideClientTints.NO_TINT, WarpRideClientTints.tintFor(2));

        // A second destination with typeId 2 and an ARGB tint is added as data.
        test.writeData("cobblesafari/ultra_warp_ride/destination/bog.json", "{\"typeId\": 2, \"tint\": \"#80FF0000\", "
                + "\"structurePool\": \"cobblesafari:bog/start\", \"normalPool\": {\"fallback\": \"cobblemon:pikachu\"}}");
        test.command("reload");
        // After the reload the logged-in client holds the new tint for type 2, with no need to log
        // in again.
        assertEquals(0x80FF0000, WarpRideClientTints.tintFor(2));
    }
}
