/*
 * Checks the ultra wormhole device and the timers around it. Used inside a parent dungeon session,
 * the device spends that player's single entry and starts a warp ride. Handing the ride's portal
 * to SubDungeonManager builds a sub-dungeon room in the ultraspace dimension, with an exit and a
 * persistent encounter, and gives the player a sub-dungeon timer; from then on each tick spends
 * both that timer and the parent's. Walking into the exit brings the player back to the device and
 * zeroes the sub-dungeon timer; the sub-dungeon's instance record and room then go. The other
 * tests check each refusal, and check that a plain timer only counts down once started and then
 * sends the player back.
 */
package teltero.cobblesafari.dungeon.sub;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Species;
import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.dungeon.UltraWormholeBlock;
import teltero.cobblesafari.block.dungeon.UltraWormholeBlockEntity;
import teltero.cobblesafari.data.DungeonInstanceRecord;
import teltero.cobblesafari.data.DungeonPositionSavedData;
import teltero.cobblesafari.data.PlayerTimerData;
import teltero.cobblesafari.data.TimerScope;
import teltero.cobblesafari.dungeon.DungeonDimensions;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.manager.TimerManager;
import teltero.cobblesafari.warpride.WarpRideManager;

class SubDungeonTest {
    private static final String OVERWORLD = "minecraft:overworld";
    private static final BlockPos DEVICE = new BlockPos(3, 64, 3);

    @TempDir
    Path gameDir;

    /** A server whose device needs no wait between uses. */
    private MinecraftServer start() throws IOException {
        Path config = gameDir.resolve("config/cobblesafari/misc.json");
        Files.createDirectories(config.getParent());
        // With no rate limit, using the device twice in one test is refused only for the reason
        // under test, never for waiting.
        Files.writeString(config, "{\"ultraWormholeDeviceRateLimitMs\": 0}");
        MinecraftServer server = TestServer.start(gameDir).server;
        // Confirms the loader reads config from the temporary directory, so the misc.json just
        // written is the one in effect.
        assertEquals(gameDir.resolve("config"), FMLPaths.CONFIGDIR.get());
        server.overworld().setBlockAndUpdate(DEVICE, ModBlocks.ULTRA_ENTRANCE_PORTAL.defaultBlockState());
        return server;
    }

    /** A parent dungeon instance around the device, and the player's running session in it with {@code ticks} left. */
    private static TimerScope enterParent(MinecraftServer server, ServerPlayer player, int ticks) {
        UUID id = UUID.randomUUID();
        // Registers a live parent instance in the overworld holding the player's UUID, under a
        // fresh id. The scope id returned below is that id as text, which callers parse back into
        // a UUID.
        DungeonPositionSavedData.get(server).putInstance(new DungeonInstanceRecord(id, OVERWORLD, 0, BlockPos.ZERO, -2, -2, 2, 2,
                1, 1, 64, null, player.getUUID(), false, 0, 0, 0, 0, false, Set.of()));
        TimerScope scope = TimerScope.of(OVERWORLD, id);
        // Opening a session alone does not make it current or start its countdown; startSession
        // does both. (40, 64, 40) is where the player is sent when it expires.
        TimerManager.openSession(player, scope, ticks, new BlockPos(40, 64, 40), Level.OVERWORLD, null);
        TimerManager.startSession(player, scope);
        return scope;
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.NORTH, pos, false));
    }

    private static String lastMessage(ServerPlayer player) {
        List<Component> messages = player.receivedMessages();
        return messages.isEmpty() ? null : TestServer.key(messages.getLast());
    }

    private static void tickUntil(MinecraftServer server, BooleanSupplier done, int limit) {
        // Stops early as soon as the condition holds, then asserts it, so a run that never gets
        // there fails with the limit in its message.
        for (int i = 0; i < limit && !done.getAsBoolean(); i++) {
            server.tickServer();
        }
        assertTrue(done.getAsBoolean(), "not reached in " + limit + " ticks");
    }

    @Test
    void theDeviceOpensARideWhosePortalBuildsTheSubDungeonWhoseExitLeadsBack() throws IOException {
        MinecraftServer server = start();
        // nihilego is registered by hand because the sub-dungeon's encounter spawns that species.
        PokemonSpecies.INSTANCE.register(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "nihilego"), true, Set.of()));
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        // 20 * 60 * 20 = 24000 ticks, twenty minutes, far more than the device's 30-second
        // minimum.
        TimerScope parent = enterParent(server, alex, 20 * 60 * 20);
        UUID parentId = UUID.fromString(parent.scopeId());

        // The entry is marked spent on the parent instance as soon as the ride starts, not when
        // the sub-dungeon is reached.
        use(alex, DEVICE);
        assertTrue(WarpRideManager.isRiding(alex.getUUID()));
        assertTrue(DungeonPositionSavedData.get(server).getInstance(parentId).hasSpentSubEntry(alex.getUUID(), DEVICE));
        use(alex, DEVICE);
        assertEquals("cobblesafari.wormhole.refused.already_riding", lastMessage(alex));

        // The ride's taken portal hands over: a rank 2 portal of the shipped destination, at 1500 ly.
        assertTrue(SubDungeonManager.beginGeneration(server, alex, WarpRideManager.getSession(alex.getUUID()).parent(), 1, 2, 1500));
        ServerLevel sub = server.getLevel(DungeonDimensions.getDungeonById("dungeon_ultraspace").getDimensionKey());
        tickUntil(server, () -> alex.level() == sub, 40);
        assertFalse(WarpRideManager.isRiding(alex.getUUID()));

        // Slot 0 sits at (0, 96, 0): the pool's room, its hoopa ring marker turned into the exit, its anchor into the encounter.
        assertTrue(sub.getBlockState(new BlockPos(4, 96, 4)).is(Blocks.STONE));
        // The exit stands at z 3 facing north, so the air two blocks north at (2, 97, 1) is where
        // the encounter is placed.
        BlockPos exit = new BlockPos(2, 97, 3);
        assertEquals(Direction.NORTH, sub.getBlockState(exit).getValue(UltraWormholeBlock.FACING));
        // The exit's block entity carries type id 1.
        assertEquals(1, ((UltraWormholeBlockEntity) sub.getBlockEntity(exit)).getTypeId());
        assertTrue(sub.getBlockState(new BlockPos(2, 97, 1)).isAir());
        PokemonEntity encounter = (PokemonEntity) sub.getAllEntities().stream().filter(PokemonEntity.class::isInstance).findFirst().orElseThrow();
        assertEquals("nihilego", encounter.getPokemon().getSpeciesName());
        assertEquals(new BlockPos(2, 97, 1), encounter.blockPosition());
        assertTrue(encounter.isPersistenceRequired() && encounter.getTags().contains("cobblesafari_sub_encounter"));
        // The player stands on the far side of the exit, facing it, with a sub-dungeon timer drawn from the parent's time.
        assertEquals(new Vec3(2.5, 97, 4.5), alex.position());
        TimerScope subScope = TimerManager.currentScope(alex);
        UUID subId = UUID.fromString(subScope.scopeId());
        assertEquals(parentId, DungeonPositionSavedData.get(server).getInstance(subId).parentInstanceId());
        // 10 * 60 * 20 = 12000 ticks, ten minutes, for the sub-dungeon timer.
        assertEquals(10 * 60 * 20, TimerManager.session(alex, subScope).getRemainingTicks());

        // Inside, each tick spends the sub-dungeon's time and the parent's alike.
        int parentLeft = TimerManager.session(alex, parent).getRemainingTicks();
        for (int i = 0; i < 20; i++) {
            server.tickServer();
        }
        assertEquals(10 * 60 * 20 - 20, TimerManager.session(alex, subScope).getRemainingTicks());
        // The parent's timer drops by the same 20 ticks as the sub-dungeon's, so time spent inside
        // counts against both.
        assertEquals(parentLeft - 20, TimerManager.session(alex, parent).getRemainingTicks());

        // Walking into the exit leads back to the device; the parent's timer runs again and the sub-dungeon goes.
        alex.moveTo(2.5, 97, 3.5, 0, 0);
        // Stepping into the exit block at (2.5, 97, 3.5) is enough; one tick sends the player
        // back.
        server.tickServer();
        assertEquals(server.overworld(), alex.level());
        // The player lands at the bottom centre of the device, (3.5, 64, 3.5).
        assertEquals(Vec3.atBottomCenterOf(DEVICE), alex.position());
        assertEquals(parent, TimerManager.currentScope(alex));
        assertEquals("cobblesafari.wormhole.returned", lastMessage(alex));
        // The sub-dungeon timer is zeroed on the way out rather than left with time on it.
        assertEquals(0, TimerManager.session(alex, subScope).getRemainingTicks());
        // The instance stops being live at once, but its record is removed only on a later tick,
        // within 20. After that, the room's stone is gone.
        assertFalse(DungeonPositionSavedData.get(server).isInstanceLive(subId));
        tickUntil(server, () -> DungeonPositionSavedData.get(server).getInstance(subId) == null, 20);
        assertTrue(sub.getBlockState(new BlockPos(4, 96, 4)).isAir());
        // The encounter entity outlives its sub-dungeon until this sweep removes it.
        SubDungeonManager.sweepOrphanedEncounters(server);
        assertTrue(encounter.isRemoved());
        // One entry per device: used again, it is refused.
        use(alex, DEVICE);
        assertEquals("cobblesafari.wormhole.refused.already_used", lastMessage(alex));
    }

    @Test
    void theDeviceRefusesWithoutALiveParentSessionOrEnoughTimeLeft() throws IOException {
        MinecraftServer server = start();
        ServerPlayer outside = ExampleHost.joinPlayer(server, "Outside", false);
        use(outside, DEVICE);
        // A player with no parent session in this dimension is refused before any time is checked.
        assertEquals("cobblesafari.wormhole.refused.no_instance", lastMessage(outside));

        // 30 s needed; with 450 ticks left, 7 s are missing. Nothing is spent.
        ServerPlayer late = ExampleHost.joinPlayer(server, "Late", false);
        // 450 ticks is 22.5 s against the 600 ticks the device needs.
        TimerScope parent = enterParent(server, late, 450);
        use(late, DEVICE);
        Component refusal = late.receivedMessages().getLast();
        assertEquals("cobblesafari.wormhole.refused.no_credit", TestServer.key(refusal));
        // The missing time is 150 ticks, 7.5 s, reported as 7, so the fraction is dropped.
        assertEquals(7, ((MutableComponent) refusal).getArgs()[0]);
        assertFalse(WarpRideManager.isRiding(late.getUUID()));
        // A refusal spends neither the ride nor the player's entry for this device.
        assertFalse(DungeonPositionSavedData.get(server).getInstance(UUID.fromString(parent.scopeId())).hasSpentSubEntry(late.getUUID(), DEVICE));

        // A parent being released is no parent.
        ServerPlayer orphan = ExampleHost.joinPlayer(server, "Orphan", false);
        UUID gone = UUID.fromString(enterParent(server, orphan, 20 * 60 * 20).scopeId());
        DungeonPositionSavedData positions = DungeonPositionSavedData.get(server);
        // Marking the record as pending deletion is enough to make the device refuse, as if there
        // were no instance at all.
        positions.updateInstance(positions.getInstance(gone).withPendingDeletion());
        use(orphan, DEVICE);
        assertEquals("cobblesafari.wormhole.refused.no_instance", lastMessage(orphan));
    }

    @Test
    void aTimerCountsDownOnlyInItsDimensionThenSendsThePlayerBack() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        // A scope id need not be a UUID; any text names the session.
        TimerScope scope = TimerScope.of(OVERWORLD, "visit");
        TimerManager.openSession(alex, scope, 30, new BlockPos(7, 70, 7), Level.OVERWORLD, null);
        // An opened but unstarted session is not the player's current scope.
        assertNull(TimerManager.currentScope(alex));
        server.tickServer();
        // A tick does not spend an unstarted session.
        assertEquals(30, TimerManager.session(alex, scope).getRemainingTicks());

        TimerManager.startSession(alex, scope);
        // 29 of the 30 ticks leave exactly 1.
        for (int i = 0; i < 29; i++) {
            server.tickServer();
        }
        PlayerTimerData data = TimerManager.session(alex, scope);
        assertEquals(1, data.getRemainingTicks());
        // The thirtieth tick brings the timer to 0 and ends the session, and the player is moved
        // to the bottom centre of the return block, (7.5, 70, 7.5).
        server.tickServer();
        assertEquals(0, data.getRemainingTicks());
        assertFalse(data.isActive());
        assertEquals(new Vec3(7.5, 70, 7.5), alex.position());
        // The expiry notice is read from the last system chat packet sent to the player.
        assertEquals("cobblesafari.timer.expired", alex.connection.sentPackets().stream().filter(ClientboundSystemChatPacket.class::isInstance)
                .map(p -> TestServer.key(((ClientboundSystemChatPacket) p).content())).toList().getLast());
    }
}
