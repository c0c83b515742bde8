/*
 * Drives whole Hyperspace runs through a portal spawner. start writes the settings files, has a
 * creative operator place the spawner and save it to dungeon_paris from its screen, and joins a
 * survival player. walkIn then steps a player into the portal for one tick and returns the scope
 * of their timer. The tests follow players through the instance's ultra entrance device, warp
 * rides, sub-dungeons, exits, deaths, timer expiry and instance release. They also cover the
 * client sky shader, the zone message and the objectives HUD.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.systems.RenderSystem;
import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.HyperspaceZoneSavedData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.dungeon.DungeonInstanceCleanup;
import teltero.cobblesafari.dungeon.sub.SubDungeonManager;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.network.HyperspaceSkyMapPayload;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;
import teltero.cobblesafari.network.PortalSpawnerConfigServerHandler;
import teltero.cobblesafari.network.SavePortalSpawnerConfigPayload;
import teltero.cobblesafari.objectives.DimensionalObjectivesDataLoader;
import teltero.cobblesafari.safari.SafariDroneTest;
import teltero.cobblesafari.warpride.WarpRideManager;

class HyperspacePortalTest {
    private static final BlockPos SPAWNER = new BlockPos(0, 64, 0);
    /** The portal opens on the spawner; placed looking north, it faces south, where the way back leads. */
    private static final Vec3 IN_FRONT = new Vec3(0.5, 65, 1.5);
    /** Slot 0's structure at (0, 96, 0) has its exit at (2, 97, 0), facing south: players arrive in front of it. */
    private static final Vec3 ARRIVAL = new Vec3(2.5, 97, 1.5);
    /**
     * Tests place an ULTRA_ENTRANCE_PORTAL here inside the instance, and a return from the
     * sub-dungeon puts the player at this block's bottom centre.
     */
    private static final BlockPos DEVICE = new BlockPos(4, 97, 3);

    @TempDir
    Path gameDir;

    /**
     * With these settings files and only the mod's own data, a creative operator sets a portal spawner to the Hyperspace on its screen; a survival
     * player joins.
     */
    private ServerPlayer start(String misc, String timers) throws IOException {
        // The settings files are in place before BlockWorld.start brings the world up.
        Files.createDirectories(gameDir.resolve("config/cobblesafari"));
        Files.writeString(gameDir.resolve("config/cobblesafari/misc.json"), misc);
        Files.writeString(gameDir.resolve("config/cobblesafari/safari_timer.json"), timers);
        BlockWorld operator = BlockWorld.start(gameDir).creative().facing(Direction.NORTH);
        operator.set(SPAWNER.below(), Blocks.STONE);
        operator.place(ModBlocks.PORTAL_SPAWNER, SPAWNER);
        // The operator stands three blocks south of the spawner before using it. The screen
        // payload is the last one sent to them.
        operator.player.moveTo(0.5, 64, 3.5, 0, 0);
        operator.use(ItemStack.EMPTY, SPAWNER, Direction.UP);
        OpenPortalSpawnerConfigPayload screen = (OpenPortalSpawnerConfigPayload) operator.player.connection.sentPayloads().getLast();
        assertEquals(List.of("dungeon_paris", "dungeon_megalopolis", "dungeon_distortion"), screen.destinations());
        PortalSpawnerConfigServerHandler.handleSave(operator.player,
                new SavePortalSpawnerConfigPayload(SPAWNER, true, "dungeon_paris", 600, 0, 60, 0, 0, 1));
        // Saving makes a portal block entity appear on top of the spawner, showing the chosen
        // dungeon.
        assertEquals("dungeon_paris", ((DungeonPortalBlockEntity) operator.level.getBlockEntity(SPAWNER.above())).getAppearanceDungeonId());
        return ExampleHost.joinPlayer(operator.test.server, "Alex", false);
    }

    /** The player walks into the portal and is taken into the Hyperspace; the scope of their running timer. */
    private static TimerScope walkIn(ServerPlayer player) {
        // This spot is inside the portal block above the spawner, and one server tick is enough
        // for the player to be taken in.
        player.moveTo(0.5, 65, 0.5, 0, 0);
        player.getServer().tickServer();
        assertEquals(DungeonDimensions.DUNGEON_PARIS, player.level().dimension());
        return TimerManager.currentScope(player);
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    private static String lastChat(ServerPlayer player) {
        // Returns the translation key of the newest system chat message sent to the player.
        // getLast throws if none was sent.
        return player.connection.sentPackets().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> TestServer.key(((ClientboundSystemChatPacket) p).content())).toList().getLast();
    }

    @Test
    void theHyperspacePortalLeadsIntoATimedInstanceWhoseDeviceRideAndExitLeadBack() throws IOException {
        // A rate limit of 0 ms lets the device be used as soon as the player arrives.
        ServerPlayer alex = start("{\"ultraWormholeDeviceRateLimitMs\": 0}", "{}");
        MinecraftServer server = alex.getServer();
        ServerLevel paris = server.getLevel(DungeonDimensions.DUNGEON_PARIS);
        TimerScope scope = walkIn(alex);
        // The timer scope's id is the instance's UUID, which is used below to look up the record
        // and the zone.
        UUID id = UUID.fromString(scope.scopeId());
        assertEquals(ARRIVAL, alex.position());
        assertEquals("cobblesafari:dungeon_paris", scope.dimensionId());
        DungeonInstanceRecord record = DungeonPositionSavedData.get(server).getInstance(id);
        assertEquals(alex.getUUID(), record.owner());
        assertFalse(record.isSubInstance());
        assertEquals(List.of("electric"), HyperspaceZoneSavedData.get(server).get(id).types());
        tick(server, 10);
        // The default timer is 10 minutes, which is 12000 ticks. After 10 ticks, 11990 remain.
        assertEquals(10 * 60 * 20 - 10, TimerManager.session(alex, scope).getRemainingTicks());
        assertTrue(alex.connection.sentPayloads().stream().anyMatch(HyperspaceSkyMapPayload.class::isInstance));

        // The instance's device opens a ride, whose portal hands over to a sub-dungeon whose exit leads back to it.
        PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "nihilego"), true, Set.of()));
        paris.setBlockAndUpdate(DEVICE, ModBlocks.ULTRA_ENTRANCE_PORTAL.defaultBlockState());
        use(alex, DEVICE);
        // The sub-dungeon is generated for the parent of the ride that use just opened. That
        // ride's session exists only because the device was used.
        assertTrue(SubDungeonManager.beginGeneration(server, alex, WarpRideManager.getSession(alex.getUUID()).parent(), 1, 2, 1500));
        tick(server, 20);
        assertEquals("cobblesafari:dungeon_ultraspace", alex.level().dimension().location().toString());
        // This spot is the sub-dungeon's exit, and one tick takes the player back to the device in
        // Paris under the same timer scope.
        alex.moveTo(2.5, 97, 3.5, 0, 0);
        server.tickServer();
        assertSame(paris, alex.level());
        assertEquals(Vec3.atBottomCenterOf(DEVICE), alex.position());
        assertEquals(scope, TimerManager.currentScope(alex));

        // The sub-dungeon entry through this device is now recorded as spent for Alex.
        assertTrue(DungeonPositionSavedData.get(server).getInstance(id).hasSpentSubEntry(alex.getUUID(), DEVICE));

        // A second player walks into the same instance. The exit leads back to the portal; walking in again is a new
        // run in the instance, whose device can be used again.
        assertEquals(scope, walkIn(ExampleHost.joinPlayer(server, "Bob", false)));
        // Walking into the exit at (2, 97, 0) puts Alex in front of the overworld portal and stops
        // his timer session.
        alex.moveTo(ARRIVAL.x, 97, 0.5, 0, 0);
        server.tickServer();
        assertSame(server.overworld(), alex.level());
        assertEquals(IN_FRONT, alex.position());
        assertFalse(TimerManager.session(alex, scope).isActive());
        // The instance is kept because Bob is still inside, so Alex re-enters the same scope. This
        // new run clears his spent device entry.
        assertEquals(scope, walkIn(alex));
        assertFalse(DungeonPositionSavedData.get(server).getInstance(id).hasSpentSubEntry(alex.getUUID(), DEVICE));
    }

    @Test
    void aClientPlayerWalkingInSeesTheHyperspaceSkyUntilTheExitTakesThemBack() throws IOException {
        ServerPlayer cleo = ExampleHost.joinClientPlayer(start("{}", "{}").getServer(), "Cleo", false);
        Minecraft minecraft = Minecraft.getInstance();
        walkIn(cleo);
        assertEquals(DungeonDimensions.DUNGEON_PARIS, minecraft.level.dimension());
        // Clearing the shader first means the shader read after render is the one this frame set.
        RenderSystem.setShader(() -> null);
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        assertEquals("cobblesafari:hyperspace_sky", RenderSystem.getShader().getName());

        cleo.moveTo(ARRIVAL.x, 97, 0.5, 0, 0);
        cleo.getServer().tickServer();
        assertEquals(Level.OVERWORLD, minecraft.level.dimension());
        RenderSystem.setShader(() -> null);
        minecraft.gameRenderer.render(partial -> 0.0F, true);
        // Back in the overworld, the frame sets no shader, so the cleared value stays null.
        assertNull(RenderSystem.getShader(), "the overworld keeps its own sky");
    }

    @Test
    void aTimerRunningOutEndsTheRideAndTakesThePlayerBackAsADeathOrTheInstancesReleaseDoes() throws IOException {
        // The 2-second Paris timer lasts 40 ticks. A minimum parent time of 0 lets the ride start
        // right after entry.
        ServerPlayer alex = start("{\"ultraWormholeDeviceRateLimitMs\": 0, \"ultraWormholeMinParentSeconds\": 0}",
                "{\"dimensions\": {\"cobblesafari:dungeon_paris\": {\"timerDurationSeconds\": 2}}}");
        MinecraftServer server = alex.getServer();
        walkIn(alex);
        server.getLevel(DungeonDimensions.DUNGEON_PARIS).setBlockAndUpdate(DEVICE, ModBlocks.ULTRA_ENTRANCE_PORTAL.defaultBlockState());
        use(alex, DEVICE);
        assertTrue(WarpRideManager.isRiding(alex.getUUID()));
        // The timer runs out during the ride. That ends the ride, returns Alex to the front of the
        // portal and sends the expired message.
        tick(server, 40);
        assertFalse(WarpRideManager.isRiding(alex.getUUID()));
        assertSame(server.overworld(), alex.level());
        assertEquals(IN_FRONT, alex.position());
        assertEquals("cobblesafari.timer.expired", lastChat(alex));

        // Each entry is a new instance, the last one having been released as it was left.
        TimerScope again = walkIn(alex);
        // Lethal damage inside the instance does not kill the player: their health is back to full
        // and they stand in front of the portal.
        alex.hurt(new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.GENERIC), null, null), 100);
        assertEquals(alex.getMaxHealth(), alex.getHealth());
        assertEquals(IN_FRONT, alex.position());
        // Alex was alone, so leaving released the instance, and walking in again gives a new
        // scope.
        assertNotEquals(again, walkIn(alex));
        // Releasing the instance he is in also sends him out, with the same expired message as a
        // timer running out.
        DungeonInstanceCleanup.forceReleaseInstance(server, UUID.fromString(TimerManager.currentScope(alex).scopeId()));
        server.tickServer();
        assertEquals(IN_FRONT, alex.position());
        assertEquals("cobblesafari.timer.expired", lastChat(alex));
    }

    @Test
    void aTimerFileWhoseEntriesAreZeroOrNullKeepsTheDefaults() throws IOException {
        ServerPlayer alex = start("{}",
                "{\"dimensions\": {\"cobblesafari:domedimension\": {\"timerDurationSeconds\": 0}, \"cobblesafari:dungeon_paris\": null}}");
        MinecraftServer server = alex.getServer();
        SafariDroneTest.enterSafari(server.getLevel(ResourceKey.create(Registries.DIMENSION, SafariTimerConfig.getSafariDimensionRL())),
                alex, new BlockPos(20, 64, 20));
        // Lethal damage in the safari also sends the player back to the overworld at full health,
        // rather than killing them.
        alex.hurt(new DamageSource(DamageTypes.REGISTRY.getHolderOrThrow(DamageTypes.GENERIC), null, null), 100);
        assertEquals(alex.getMaxHealth(), alex.getHealth());
        assertSame(server.overworld(), alex.level());
        // The null Paris entry leaves the 10-minute default of 12000 ticks.
        assertEquals(10 * 60 * 20, TimerManager.session(alex, walkIn(alex)).getRemainingTicks());
    }

    @Test
    void aSubDungeonTripKeepsItsInstanceAfterTheLastPlayerThereLeaves() throws IOException {
        ServerPlayer alex = start("{\"ultraWormholeDeviceRateLimitMs\": 0}", "{}");
        MinecraftServer server = alex.getServer();
        TimerScope scope = walkIn(alex);
        ServerPlayer bob = ExampleHost.joinPlayer(server, "Bob", false);
        walkIn(bob);
        server.getLevel(DungeonDimensions.DUNGEON_PARIS).setBlockAndUpdate(DEVICE, ModBlocks.ULTRA_ENTRANCE_PORTAL.defaultBlockState());
        use(alex, DEVICE);
        assertTrue(SubDungeonManager.beginGeneration(server, alex, WarpRideManager.getSession(alex.getUUID()).parent(), 1, 2, 1500));
        tick(server, 20);
        // Bob leaves through the exit while Alex is in the sub-dungeon, so nobody is left in the
        // Hyperspace instance.
        bob.moveTo(ARRIVAL.x, 97, 0.5, 0, 0);
        server.tickServer();
        assertSame(server.overworld(), bob.level());

        // The instance outlives Bob's exit: Alex's return still lands at the device, under the
        // original scope.
        alex.moveTo(2.5, 97, 3.5, 0, 0);
        server.tickServer();
        assertSame(server.getLevel(DungeonDimensions.DUNGEON_PARIS), alex.level());
        assertEquals(Vec3.atBottomCenterOf(DEVICE), alex.position());
        assertEquals(scope, TimerManager.currentScope(alex));
    }

    @Test
    void aSubDungeonTripThatRunsOutReleasesTheHyperspaceInstanceItLeftEmpty() throws IOException {
        // A 15-second timer runs out after 300 ticks, which falls within the ticks that follow.
        ServerPlayer alex = start("{\"ultraWormholeDeviceRateLimitMs\": 0, \"ultraWormholeMinParentSeconds\": 0}",
                "{\"dimensions\": {\"cobblesafari:dungeon_paris\": {\"timerDurationSeconds\": 15}}}");
        MinecraftServer server = alex.getServer();
        UUID id = walkIn(alex).instanceId();
        ServerPlayer bob = ExampleHost.joinPlayer(server, "Bob", false);
        walkIn(bob);
        server.getLevel(DungeonDimensions.DUNGEON_PARIS).setBlockAndUpdate(DEVICE, ModBlocks.ULTRA_ENTRANCE_PORTAL.defaultBlockState());
        use(alex, DEVICE);
        assertTrue(SubDungeonManager.beginGeneration(server, alex, WarpRideManager.getSession(alex.getUUID()).parent(), 1, 2, 1500));
        tick(server, 20);
        // Bob's exit leaves the instance empty while Alex is in the sub-dungeon.
        bob.moveTo(ARRIVAL.x, 97, 0.5, 0, 0);
        server.tickServer();

        // Adding the earlier ticks, this is past 300 ticks since Alex walked in, so his timer has
        // run out in the sub-dungeon.
        tick(server, 300);
        assertEquals(IN_FRONT, alex.position());
        // Alex comes out at the overworld portal instead of the device, because the instance was
        // released.
        assertEquals("cobblesafari.wormhole.returned.parent_spent", lastChat(alex));
        assertNull(DungeonPositionSavedData.get(server).getInstance(id));
        // With the old record gone, Bob's next entry makes a new instance.
        assertNotEquals(id, walkIn(bob).instanceId());
    }

    @Test
    void aPlayerWalkingIntoTheHyperspaceGetsAZoneItsMessageAndTheHyperspaceObjectives() throws IOException {
        ServerPlayer alex = start("{}", "{}");
        // The zone is read right after entry. One more tick gives the message and the HUD sync
        // time to be sent.
        HyperspaceZone zone = HyperspaceZoneSavedData.get(alex.getServer()).get(UUID.fromString(walkIn(alex).scopeId()));
        alex.getServer().tickServer();
        assertTrue(zone.star() >= 1 && zone.star() <= 5);
        assertEquals(List.of("electric"), zone.types());
        Component message = alex.connection.sentPackets().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> ((ClientboundSystemChatPacket) p).content()).toList().getLast();
        assertEquals("cobblesafari.hyperspace.zone_info", TestServer.key(message));
        assertEquals("\u2605".repeat(zone.star()), ((MutableComponent) message).getArgs()[0]);
        ObjectivesHudSyncPayload hud = (ObjectivesHudSyncPayload) alex.connection.sentPayloads().stream()
                .filter(ObjectivesHudSyncPayload.class::isInstance).toList().getLast();
        assertTrue(hud.visible());
        assertEquals(3, hud.objectives().size());
        int electric = DimensionalObjectivesDataLoader.typeIndexFromName("electric");
        // Every objective whose task id ends in "_type" targets the electric type index. Other
        // objectives are not checked here.
        assertTrue(hud.objectives().stream().allMatch(o -> !o.taskId().endsWith("_type") || o.typeIndex() == electric));
    }
}
