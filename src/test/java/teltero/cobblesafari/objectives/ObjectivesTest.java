/*
 * Tests dimensional objectives end to end on a test server. Each test writes and reloads a data
 * pack entry for the overworld, then has players join there. Captures, won battles, ramp jumps,
 * daily resets and spawns then move task progress, which is kept in ObjectivesSavedData. The
 * assertions read that saved data, the client HUD controller, inventory counts, stats and sent
 * title packets. The last test checks which task entries survive loading.
 */
package teltero.cobblesafari.objectives;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import java.util.Set;

import com.cobblemon.mod.common.CobblemonEntities;
import com.cobblemon.mod.common.api.battles.model.PokemonBattle;
import com.cobblemon.mod.common.api.events.CobblemonEvents;
import com.cobblemon.mod.common.api.events.pokemon.PokemonCapturedEvent;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.spawning.spawner.PlayerSpawnerFactory;
import com.cobblemon.mod.common.battles.BattleRegistry;
import com.cobblemon.mod.common.battles.actor.PlayerBattleActor;
import com.cobblemon.mod.common.battles.actor.PokemonBattleActor;
import com.cobblemon.mod.common.battles.pokemon.BattlePokemon;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.client.objectives.ObjectivesHudController;
import teltero.cobblesafari.data.ObjectivesSavedData;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModStats;
import teltero.cobblesafari.network.ObjectivesHudSyncPayload;

class ObjectivesTest {
    /**
     * The same id names the dimension in the definition file and keys the saved assignments.
     */
    private static final String OVERWORLD = "minecraft:overworld";

    @TempDir
    Path gameDir;

    /** A server whose overworld rolls its three tasks from the one entry given, each task rewarded with bread. */
    private static TestServer serverWith(Path gameDir, String entry) {
        TestServer test = TestServer.start(gameDir);
        // The entry is spliced raw into the tasks array. test_task gives bread for each task, and
        // test_final, the zone reward, gives a diamond.
        test.writeData("cobblesafari/dimensional_objectives/overworld.json", "{\"dimension\": \"" + OVERWORLD
                + "\", \"tasks\": [" + entry + "], \"rewards\": [\"cobblesafari:test_final\"]}");
        test.writeData("cobblesafari/loot_table/test_task.json", loot("minecraft:bread"));
        test.writeData("cobblesafari/loot_table/test_final.json", loot("minecraft:diamond"));
        // Reloading makes the written files take effect before any player joins.
        test.command("reload");
        return test;
    }

    private static String loot(String item) {
        // One roll of a single item entry, so each reward gives exactly one of that item.
        return "{\"pools\": [{\"rolls\": 1, \"entries\": [{\"type\": \"minecraft:item\", \"name\": \"" + item + "\"}]}]}";
    }

    private static ObjectiveAssignment assignment(MinecraftServer server, ServerPlayer player) {
        return ObjectivesSavedData.get(server).get(player.getUUID(), OVERWORLD);
    }

    private static Pokemon pokemon(String name) {
        // Registers a species under cobblemon:name on every call and builds a level 10 Pokemon of
        // it.
        Species species = new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", name), true, Set.of());
        PokemonSpecies.INSTANCE.register(species);
        return new Pokemon(species, 10);
    }

    @Test
    void catchesCompleteTheRolledTasksWhichGiveTheirRewardsThenTheZonesReward() {
        // min and max are both 2, so every rolled task needs exactly two catches.
        MinecraftServer server = serverWith(gameDir,
                "{\"type\": \"task_catch_base\", \"min\": 2, \"max\": 2, \"reward\": \"cobblesafari:test_task\"}").server;
        ServerPlayer alex = ExampleHost.joinClientPlayer(server, "Alex", false);
        // Logging in inside the objective dimension rolls the three tasks and shows them.
        assertTrue(ObjectivesHudController.isVisible());
        // Three tasks rolled from the one entry, each with a target of 2.
        assertEquals(List.of(2, 2, 2), ObjectivesHudController.objectives().stream().map(ObjectivesHudSyncPayload.ObjectiveView::targetCount).toList());

        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee"), alex));
        // One catch advances all three tasks at once, each to 1.
        assertEquals(List.of(1, 1, 1), ObjectivesHudController.objectives().stream().map(ObjectivesHudSyncPayload.ObjectiveView::progress).toList());
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee"), alex));

        assertTrue(assignment(server, alex).allComplete() && assignment(server, alex).isFinalRewardGiven());
        assertTrue(ObjectivesHudController.objectives().stream().allMatch(ObjectivesHudSyncPayload.ObjectiveView::complete));
        // Three task rewards of bread, then one zone reward diamond. The stat counts the three
        // tasks.
        assertEquals(3, count(alex, Items.BREAD));
        assertEquals(1, count(alex, Items.DIAMOND));
        assertEquals(3, alex.getStats().getValue(Stats.CUSTOM.get(ModStats.DIMENSIONAL_TASKS_COMPLETED)));
        // Each task's title at once, the zone's one once those have played.
        List<String> taskTitles = List.of("cobblesafari.objectives.task_complete", "cobblesafari.objectives.task_complete",
                "cobblesafari.objectives.task_complete");
        assertEquals(taskTitles, titles(alex));
        // Ticking through one title duration lets the zone title follow the task titles, making
        // four titles in all.
        for (int i = 0; i < ObjectiveTitles.DURATION_TICKS; i++) {
            server.tickServer();
        }
        assertEquals("cobblesafari.objectives.all_complete", titles(alex).getLast());
        assertEquals(4, titles(alex).size());
        // A further catch changes nothing.
        CobblemonEvents.POKEMON_CAPTURED.post(new PokemonCapturedEvent(pokemon("eevee"), alex));
        // The bread count stays at 3: finished tasks give no further rewards.
        assertEquals(3, count(alex, Items.BREAD));
    }

    private static int count(ServerPlayer player, net.minecraft.world.item.Item item) {
        int count = 0;
        for (int i = 0; i < player.getInventory().getContainerSize(); i++) {
            // Sums the count of matching stacks over every inventory slot.
            count += player.getInventory().getItem(i).is(item) ? player.getInventory().getItem(i).getCount() : 0;
        }
        return count;
    }

    private static List<String> titles(ServerPlayer player) {
        // Keeps only title text packets, in send order, and maps each to its translation key.
        return player.connection.sentPackets().stream().filter(ClientboundSetTitleTextPacket.class::isInstance)
                .map(p -> TestServer.key(((ClientboundSetTitleTextPacket) p).text())).toList();
    }

    @Test
    void onlyWildPokemonBeatenInABattleWonCountForFightTasks() {
        MinecraftServer server = serverWith(gameDir, "{\"type\": \"task_fight_base\", \"min\": 5, \"max\": 5}").server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        PlayerBattleActor side = new PlayerBattleActor(alex, List.of(new BattlePokemon(pokemon("pikachu"))));

        // A won battle without a capture counts one beaten wild Pokemon.
        BattleRegistry.startBattle(new PokemonBattle(List.of(side), List.of(wild()))).end(true, false);
        assertEquals(1, assignment(server, alex).tasks().getFirst().progress());
        // A lost battle, and one that ended in the wild Pokémon's capture, count nothing.
        BattleRegistry.startBattle(new PokemonBattle(List.of(side), List.of(wild()))).end(false, false);
        BattleRegistry.startBattle(new PokemonBattle(List.of(side), List.of(wild()))).end(true, true);
        assertEquals(1, assignment(server, alex).tasks().getFirst().progress());
        // None of the ended battles stays registered for the player.
        assertTrue(BattleRegistry.getBattleByParticipatingPlayer(alex) == null);
    }

    private static PokemonBattleActor wild() {
        return new PokemonBattleActor(new BattlePokemon(pokemon("rattata")));
    }

    @Test
    void aRampLaunchesWhoeverStepsOnItAndCountsTheJump() {
        MinecraftServer server = serverWith(gameDir, "{\"type\": \"task_ramp_jump\", \"min\": 3, \"max\": 3}").server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        BlockPos ramp = new BlockPos(0, 64, 0);
        server.overworld().setBlockAndUpdate(ramp, ModBlocks.BELLTOWER_RAMP.defaultBlockState());
        // The player stands a quarter block into the ramp's space, marked on the ground, so the
        // first tick triggers it.
        alex.moveTo(0.5, 64.25, 0.5, 0, 0);
        alex.setOnGround(true);

        server.tickServer();
        // FACING north: forward along -Z, and up.
        assertEquals(-0.238, alex.getDeltaMovement().z, 1e-9);
        assertEquals(0.545, alex.getDeltaMovement().y, 1e-9);
        // Still on it the next ticks: one jump until the debounce has passed.
        server.tickServer();
        // The second tick on the ramp adds nothing: progress is still 1.
        assertEquals(1, assignment(server, alex).tasks().getFirst().progress());
        // Three more ticks outlast the debounce, so standing there counts a second jump.
        for (int i = 0; i < 3; i++) {
            server.tickServer();
        }
        assertEquals(2, assignment(server, alex).tasks().getFirst().progress());
    }

    @Test
    void theDailyResetRerollsTheDimensionsTasksButTheFirstDayOnlyStampsTheDate() {
        MinecraftServer server = serverWith(gameDir, "{\"type\": \"task_fight_base\", \"min\": 5, \"max\": 5}").server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        ServerPlayer away = ExampleHost.joinPlayer(server, "Blake", false);
        // The first tick only stamps today as the reset day and keeps the rolled tasks, so
        // progress added after it survives until the forced reset.
        server.tickServer();
        ObjectiveAssignment before = assignment(server, alex);
        // Two points of progress, so a reroll shows up as progress 0.
        before.tasks().getFirst().addProgress(2);
        ObjectivesSavedData data = ObjectivesSavedData.get(server);
        assertEquals(LocalDate.now().toEpochDay(), data.getLastDailyResetEpochDay());

        // Two days later: whoever is in the dimension gets fresh tasks; the others lose theirs until they come back.
        server.getPlayerList().remove(away);
        // Moving the stored day two days back makes the next tick see a new day and reset.
        data.setLastDailyResetEpochDay(LocalDate.now().toEpochDay() - 2);
        server.tickServer();
        ObjectiveAssignment after = assignment(server, alex);
        assertNotSame(before, after);
        assertEquals(0, after.tasks().getFirst().progress());
        // Blake's saved assignments are cleared, not rerolled.
        assertFalse(data.getForPlayer(away.getUUID()).iterator().hasNext());
        assertEquals(LocalDate.now().toEpochDay(), data.getLastDailyResetEpochDay());
    }

    @Test
    void aSpawnForAPlayerWithAShinyTaskIsShinyOnceItsGuaranteeIsDue() {
        MinecraftServer server = serverWith(gameDir, "{\"type\": \"task_catch_shiny\"}").server;
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        assertFalse(spawnFor(alex).getShiny());
        // After the guarantee delay in ticks, the next spawn is shiny and the pending flag is
        // cleared.
        for (long i = 0; i < ObjectiveTask.SPAWN_GUARANTEE_DELAY_TICKS; i++) {
            server.tickServer();
        }
        assertTrue(spawnFor(alex).getShiny());
        assertFalse(assignment(server, alex).tasks().getFirst().isSpawnGuaranteePending());
    }

    private static Pokemon spawnFor(ServerPlayer player) {
        // Builds an eevee entity and passes it through the player spawner factory's spawn. The
        // returned Pokemon is read for its shiny flag.
        PokemonEntity entity = new PokemonEntity(player.level(), pokemon("eevee"), CobblemonEntities.POKEMON);
        PlayerSpawnerFactory.INSTANCE.spawn(player, entity);
        return entity.getPokemon();
    }

    @Test
    void theLoaderSkipsTaskEntriesItCannotRoll() {
        // Seven entries go in and three survive. Dropped are a type task with no types, one with
        // only an unknown type, an unknown task type, and a base task whose min of 3 exceeds its
        // max of 2.
        TestServer test = serverWith(gameDir, "{\"type\": \"task_catch_type\", \"types\": [\"water\"]}, "
                + "{\"type\": \"task_catch_type\"}, {\"type\": \"task_catch_type\", \"types\": [\"plasma\"]}, "
                + "{\"type\": \"task_unknown\"}, {\"type\": \"task_catch_base\", \"min\": 3, \"max\": 2}, "
                + "{\"type\": \"task_catch_specie\"}, {\"type\": \"task_fight_type\", \"typesFromInstance\": true}");
        DimensionalObjectivesDefinition def = DimensionalObjectivesRegistry.get(ResourceLocation.parse(OVERWORLD));
        assertEquals(List.of(TaskType.TASK_CATCH_TYPE, TaskType.TASK_CATCH_SPECIE, TaskType.TASK_FIGHT_TYPE),
                def.tasks().stream().map(DimensionalObjectivesDefinition.TaskPoolEntry::type).toList());
        // Allowed types are stored as numbers: the water entry keeps [2].
        assertEquals(List.of(2), def.tasks().getFirst().allowedTypes());
        // A species task without species takes any; a type task whose only types come from the zone needs one.
        assertEquals(List.of("random"), def.tasks().get(1).allowedSpecies());
        assertEquals(List.of(false, false, true),
                def.tasks().stream().map(DimensionalObjectivesDefinition.TaskPoolEntry::needsInstanceContext).toList());
        // The definition reports itself as not instanciated.
        assertFalse(def.isInstanciated());
        // Skipped entries leave the server running after the reload.
        assertTrue(test.server.isRunning());
    }
}
