/*
 * Test fixture for boss battles. start builds a test server and lays the stone floor, boss and
 * join place entities on it, and battle combines the two and ticks once so BossBattleManager has a
 * session. tick then advances the server one step at a time. All positions are absolute, centred
 * on (0.5, 64, 0.5).
 */
package teltero.cobblesafari.csboss;

import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.init.ModEntities;

/** A started server with a stone arena floor at y 63 (players stand at 64) and a boss to place at its centre. */
public final class BossArena {
    /**
     * Radius used both for the floor and for every BossDefinition built here.
     */
    public static final int RADIUS = 16;
    public final TestServer test;
    public final MinecraftServer server;
    public final ServerLevel level;

    private BossArena(TestServer test) {
        this.test = test;
        this.server = test.server;
        this.level = server.overworld();
        // The floor reaches two blocks past the radius on every side, a 37 by 37 square from -18
        // to 18, so positions just outside the radius still have stone below.
        for (int x = -RADIUS - 2; x <= RADIUS + 2; x++) {
            for (int z = -RADIUS - 2; z <= RADIUS + 2; z++) {
                level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
    }

    public static BossArena start(Path gameDir) {
        return new BossArena(TestServer.start(gameDir));
    }

    /** A definition of this arena's size with only these attacks. */
    public static BossDefinition definition(boolean together, String... attacks) {
        // "hooh" and the empty second argument stay the same for every definition; only the attack
        // list and the together flag vary.
        return new BossDefinition("hooh", "", RADIUS, List.of(attacks), together);
    }

    /** The boss standing at the arena's centre; no battle yet. */
    public CsBossEntity boss(BossDefinition definition) {
        CsBossEntity boss = new CsBossEntity(ModEntities.CSBOSS, level);
        boss.setDefinition(definition);
        boss.moveTo(0.5, 64, 0.5, 0, 0);
        level.addFreshEntity(boss);
        return boss;
    }

    /** A player logged in and standing at (x, 64, z). */
    public ServerPlayer join(String name, double x, double z) {
        ServerPlayer player = ExampleHost.joinPlayer(server, name, false);
        // The player is added to the overworld explicitly before being moved to the position.
        level.addFreshEntity(player);
        player.moveTo(x, 64, z, 0, 0);
        return player;
    }

    /** The boss with those attacks and a player beside it, and the battle that starts on the first tick. */
    public BossBattleSession battle(ServerPlayer player, String... attacks) {
        CsBossEntity boss = boss(definition(false, attacks));
        tick(1);
        // The session is created by that first tick; as the first battle test shows, sessionOf
        // gives null when no player is near the boss.
        return BossBattleManager.sessionOf(boss);
    }

    public <T extends Entity> List<T> all(Class<T> type) {
        // Removed entities are filtered out, so attacks that have ended are not counted.
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).filter(e -> !e.isRemoved()).toList();
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer();
        }
    }
}
