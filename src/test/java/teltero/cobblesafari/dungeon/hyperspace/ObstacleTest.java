/*
 * Checks obstacle blocks that are cleared by a party Pokémon sent out near them. When a player
 * uses an obstacle, the Pokémon's move must be one the obstacle accepts, and the Pokémon must be
 * near enough for a physical move. The clear waits for the move animation, spreads to the
 * obstacles around the hit, and counts toward the dimension's boulder task and a player statistic.
 * Cleared obstacles come back after the configured time, but not while someone stands in them.
 */
package teltero.cobblesafari.dungeon.hyperspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.moves.MoveTemplate;
import com.cobblemon.mod.common.api.moves.Moves;
import com.cobblemon.mod.common.api.moves.categories.DamageCategories;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.hyperspace.ObstacleBlock;
import teltero.cobblesafari.data.ObjectivesSavedData;
import teltero.cobblesafari.dungeon.hyperspace.obstacle.ObstacleKind;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModStats;

class ObstacleTest {
    /**
     * Both moves are registered once, when the class loads. Rock smash is a physical fighting move
     * with power 40, which a boulder accepts; growl is a status move, which it refuses.
     */
    private static final MoveTemplate ROCK_SMASH = Moves.INSTANCE.register(new MoveTemplate("rocksmash",
            ElementalTypes.INSTANCE.get("fighting"), DamageCategories.INSTANCE.getPHYSICAL(), 40));
    private static final MoveTemplate GROWL = Moves.INSTANCE.register(new MoveTemplate("growl",
            ElementalTypes.INSTANCE.get("normal"), DamageCategories.INSTANCE.getSTATUS(), 0));
    private static final BlockPos HIT = new BlockPos(0, 64, 0);

    @TempDir
    Path gameDir;

    /** A server whose obstacles come back after a second, and whose overworld rolls boulder tasks. */
    private MinecraftServer start() throws IOException {
        // misc.json must be written before the server starts so its one-second respawn time is
        // read at startup.
        Path config = gameDir.resolve("config/cobblesafari/misc.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"obstacleRespawnSeconds\": 1}");
        TestServer test = TestServer.start(gameDir);
        // With min and max both 9, the overworld's boulder task is always rolled with the same
        // target, so its progress can be counted exactly.
        test.writeData("cobblesafari/dimensional_objectives/overworld.json", "{\"dimension\": \"minecraft:overworld\", "
                + "\"tasks\": [{\"type\": \"task_destroy_boulder\", \"min\": 9, \"max\": 9}]}");
        test.command("reload");
        return test.server;
    }

    /** A party Pokémon knowing {@code move}, sent out at {@code at}. */
    private static void sendOut(ServerPlayer player, MoveTemplate move, Vec3 at) {
        // A level 20 machop knowing only the given move is added to the party and then sent out,
        // because the clear needs a Pokémon both in the party and out in the world.
        Pokemon pokemon = new Pokemon(new Species(ResourceLocation.fromNamespaceAndPath("cobblemon", "machop"), true, Set.of()), 20);
        pokemon.getMoveSet().add(move.create());
        Cobblemon.INSTANCE.getStorage().getParty(player).add(pokemon);
        pokemon.sendOut(player.serverLevel(), at);
    }

    private static void use(ServerPlayer player, BlockPos pos) {
        // Uses the block bare-handed, hitting its top face at the centre, the same way a player's
        // right click arrives.
        player.gameMode.useItemOn(player, player.serverLevel(), ItemStack.EMPTY, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
    }

    private static boolean cleared(ServerLevel level, BlockPos pos) {
        return level.getBlockState(pos).getValue(ObstacleBlock.CLEARED);
    }

    private static void tick(MinecraftServer server, int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }

    @Test
    void aSentOutPokemonsMoveClearsTheObstaclesDiamondWhichComesBackWhenFree() throws IOException {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        ServerPlayer alex = ExampleHost.joinPlayer(server, "Alex", false);
        // Measured from the hit, these cells lie at steps of 0, 1, 2 and 2 along x plus z. The
        // outside block lies 3 away and must stay as it is.
        List<BlockPos> diamond = List.of(HIT, HIT.east(), HIT.north(2), HIT.offset(-1, 0, 1));
        BlockPos outside = HIT.offset(2, 0, 1);
        for (BlockPos pos : List.of(diamond.get(0), diamond.get(1), diamond.get(2), diamond.get(3), outside)) {
            level.setBlockAndUpdate(pos, ModBlocks.OBSTACLES.get(ObstacleKind.BOULDER).defaultBlockState());
        }
        // The Pokémon stands 4 blocks east of the hit, within reach for a physical move; in the
        // refusal test, 12 blocks is too far.
        sendOut(alex, ROCK_SMASH, new Vec3(4.5, 64, 0.5));
        // The player stands at (3.5, 3.5), on none of the obstacles, so nothing blocks their
        // return yet.
        alex.moveTo(3.5, 64, 3.5, 0, 0);

        use(alex, HIT);
        // The first reply is Cobblemon's used-move message, before any block changes.
        assertEquals("cobblemon.battle.used_move", TestServer.key(alex.receivedMessages().getLast()));
        // Hit and clear wait for the move's animation: 10 ticks to the impact, 5 more to the clear.
        tick(server, 14);
        // After 14 ticks the hit block is still whole; the fifteenth tick clears all four at once.
        assertFalse(cleared(level, HIT));
        tick(server, 1);
        assertTrue(diamond.stream().allMatch(pos -> cleared(level, pos)));
        assertFalse(cleared(level, outside));
        // Progress goes up once per cleared block, four in all. The outside block, which was never
        // cleared, adds nothing.
        assertEquals(4, ObjectivesSavedData.get(server).get(alex.getUUID(), "minecraft:overworld").tasks().getFirst().progress());
        assertEquals(4, alex.getStats().getValue(Stats.CUSTOM.get(ModStats.OBSTACLES_CLEARED)));

        // A second later they come back, except where someone stands; that one waits until they have gone.
        alex.moveTo(0.5, 64, 0.5, 0, 0);
        // Twenty ticks is the one-second respawn. HIT stays cleared because the player stands in
        // it, while its neighbour east comes back.
        tick(server, 20);
        assertTrue(cleared(level, HIT));
        assertFalse(cleared(level, HIT.east()));
        // Lifting the player to y 70 frees HIT, and it comes back within the next second.
        alex.moveTo(0.5, 70, 0.5, 0, 0);
        tick(server, 20);
        assertFalse(cleared(level, HIT));
    }

    @Test
    void aClearNeedsAPokemonOutWithAnAcceptedMoveCloseEnoughForAPhysicalOne() throws IOException {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        level.setBlockAndUpdate(HIT, ModBlocks.OBSTACLES.get(ObstacleKind.BOULDER).defaultBlockState());

        ServerPlayer alone = ExampleHost.joinPlayer(server, "Alone", false);
        use(alone, HIT);
        // With no Pokémon sent out the refusal comes first, before any check on moves or distance.
        assertEquals("cobblesafari.obstacle.no_pokemon", TestServer.key(alone.receivedMessages().getLast()));

        ServerPlayer growler = ExampleHost.joinPlayer(server, "Growler", false);
        sendOut(growler, GROWL, new Vec3(2.5, 64, 0.5));
        use(growler, HIT);
        // The refusal key names the obstacle kind, here boulder.
        assertEquals("cobblesafari.obstacle.no_move.boulder", TestServer.key(growler.receivedMessages().getLast()));

        ServerPlayer far = ExampleHost.joinPlayer(server, "Far", false);
        sendOut(far, ROCK_SMASH, new Vec3(12.5, 64, 0.5));
        use(far, HIT);
        assertEquals("cobblesafari.obstacle.too_far", TestServer.key(far.receivedMessages().getLast()));
        // A full second of ticks after the three refusals, the boulder is still whole, so no
        // refusal started a clear.
        tick(server, 20);
        assertFalse(cleared(level, HIT));
    }
}
