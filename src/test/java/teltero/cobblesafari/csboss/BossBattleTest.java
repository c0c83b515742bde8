/*
 * Plays boss battles on a BossArena, ticking the server step by step and checking entities, block
 * states and session fields at exact ticks. Tests cover starting and ending a battle, summoning,
 * participant tracking, shutdown and the attack scheduler. Tick counts are built from
 * BossBattleSession.ATTACK_PAUSE and EMPTY_GRACE plus the expected attack lengths, so changing
 * those durations changes these counts.
 */
package teltero.cobblesafari.csboss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import host.ExampleHost;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.stats.Stats;
import net.minecraft.world.level.GameType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackAirSlashEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackBellEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackTornadoEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackZoneRingEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModStats;

class BossBattleTest {
    @TempDir
    Path gameDir;

    @Test
    void aPlayerSteppingInStartsTheBattleWhichEndsWithTheBeatenBossFleeing() {
        BossArena arena = BossArena.start(gameDir);
        // A data-pack advancement triggered by cobblesafari:distortion_defeat with count 1 is
        // written and loaded, so the defeat can be checked through it below.
        arena.test.writeData("cobblesafari/advancement/boss_beaten.json",
                "{\"criteria\":{\"beaten\":{\"trigger\":\"cobblesafari:distortion_defeat\",\"conditions\":{\"count\":1}}}}");
        arena.server.reloadResources();
        BlockPos mimic = new BlockPos(3, 64, 0);
        arena.level.setBlockAndUpdate(mimic, ModBlocks.CSBOSS_MIMIC.defaultBlockState());
        CsBossEntity boss = arena.boss(BossArena.definition(false));
        // The player starts 20 blocks out, beyond the 16-block radius, so the first tick must
        // start no battle.
        ServerPlayer player = arena.join("Gold", 20.5, 0.5);
        arena.tick(1);
        assertNull(BossBattleManager.sessionOf(boss));

        player.moveTo(5.5, 64, 0.5, 0, 0);
        arena.tick(1);
        BossBattleSession session = BossBattleManager.sessionOf(boss);
        assertNotNull(session);
        // The recorded start position is where the player stood on the starting tick, and the
        // floor y is the standing height 64.
        assertEquals(new Vec3(5.5, 64, 0.5), session.getParticipants().get(player.getUUID()).startPos);
        assertEquals(64, session.getFloorY());
        // The arena turns a ring a tick: the mimic 3 blocks out flips on the fourth; till then the boss is untouchable.
        assertFalse(boss.hurt(arena.level.damageSources().playerAttack(player), 10));
        arena.tick(2);
        assertFalse(arena.level.getBlockState(mimic).getValue(CsBossMimicBlock.ACTIVE));
        arena.tick(1);
        assertTrue(arena.level.getBlockState(mimic).getValue(CsBossMimicBlock.ACTIVE));

        // From a full 300, 100 damage leaves 200.
        assertTrue(boss.hurt(arena.level.damageSources().playerAttack(player), 100));
        assertEquals(200, boss.getHealth());
        // The last hit leaves it standing; it blinks away over 20 ticks and is gone.
        assertTrue(boss.hurt(arena.level.damageSources().playerAttack(player), 500));
        assertEquals(1, boss.getHealth());
        // Timing: after 5 ticks it is invisible, after 19 it is still present, and on the 20th it
        // is removed.
        arena.tick(5);
        assertTrue(boss.isInvisible());
        arena.tick(14);
        assertFalse(boss.isRemoved());
        arena.tick(1);
        assertTrue(boss.isRemoved());
        // The participant gets both the defeat stat and the advancement once the boss is gone.
        assertEquals(1, player.getStats().getValue(Stats.CUSTOM.get(ModStats.DISTORTION_POKEMON_DEFEATED)));
        assertTrue(player.getAdvancements().isDone(arena.server.getAdvancements()
                .get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "boss_beaten"))));
        // The arena sweeps back inward, and the battle is over.
        arena.tick(4);
        assertFalse(arena.level.getBlockState(mimic).getValue(CsBossMimicBlock.ACTIVE));
        assertNull(BossBattleManager.getSession(session.getId()));
    }

    @Test
    void anOperatorSummonsABossWhoseBattleStartsWhenASurvivalPlayerStepsIn() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer op = ExampleHost.joinPlayer(arena.server, "Op", true);
        op.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        op.moveTo(0.5, 64, 0.5, 0, 0);
        // "~ ~ ~1" is relative to the operator at (0.5, 64, 0.5), so the boss lands at z 1.5.
        assertEquals(1, ExampleHost.runCommand(op, "/summon cobblesafari:csboss ~ ~ ~1"));
        CsBossEntity boss = arena.all(CsBossEntity.class).getFirst();
        assertEquals(new Vec3(0.5, 64, 1.5), boss.position());
        arena.tick(1);
        // A creative operator standing at the boss starts no battle; the survival player who joins
        // 5 blocks away does.
        assertNull(BossBattleManager.sessionOf(boss));

        arena.join("Gold", 5.5, 0.5);
        arena.tick(1);
        assertNotNull(BossBattleManager.sessionOf(boss));
        // An unknown entity id gives this single error line on the console.
        assertEquals(List.of("Can't find element 'cobblesafari:nope' of type 'minecraft:entity_type'"), arena.test.command("summon cobblesafari:nope"));
    }

    @Test
    void participantsAreTrackedAndTheBattleIsLostOnceNobodyFightsInTheArena() {
        BossArena arena = BossArena.start(gameDir);
        CsBossEntity boss = arena.boss(BossArena.definition(false));
        ServerPlayer a = arena.join("A", 3.5, 0.5);
        ServerPlayer b = arena.join("B", -3.5, 0.5);
        // The creative builder stands inside the radius but is not counted, leaving two
        // participants.
        ServerPlayer builder = arena.join("Builder", 0.5, 3.5);
        builder.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        arena.tick(1);
        BossBattleSession session = BossBattleManager.sessionOf(boss);
        assertEquals(2, session.getParticipants().size());
        boss.hurt(arena.level.damageSources().playerAttack(a), 50);

        // A player walking in later joins; one walking out is no longer a target.
        ServerPlayer late = arena.join("Late", 20.5, 0.5);
        arena.tick(1);
        assertFalse(session.getParticipants().containsKey(late.getUUID()));
        late.moveTo(0.5, 64, -5.5, 0, 0);
        arena.tick(1);
        assertTrue(session.aliveParticipants(arena.level).contains(late));
        late.moveTo(30.5, 64, 0.5, 0, 0);
        arena.tick(1);
        // Leaving the radius keeps the entry but clears inRadius, so the alive participants drop
        // back to A and B.
        assertFalse(session.getParticipants().get(late.getUUID()).inRadius);
        assertEquals(2, session.aliveParticipants(arena.level).size());

        // A killing hit takes a player out; a player logging out is out for good.
        CsBossDamage.hurt(a, session, 30);
        assertFalse(session.getParticipants().get(a.getUUID()).alive);
        assertFalse(CsBossDamage.stillInFight(a, arena.level));
        assertTrue(CsBossDamage.stillInFight(b, arena.level));
        // Removing B from the player list marks them discarded. With A dead, B gone and Late out
        // of range, no alive participants remain.
        arena.server.getPlayerList().remove(b);
        assertTrue(session.getParticipants().get(b.getUUID()).discarded);
        assertTrue(session.aliveParticipants(arena.level).isEmpty());

        // With nobody fighting in the arena for 5 seconds the battle is lost: the boss heals and stays.
        arena.tick(BossBattleSession.EMPTY_GRACE - 1);
        assertTrue(session.isFighting());
        arena.tick(1);
        assertFalse(session.isFighting());
        assertEquals(300, boss.getHealth());
        assertFalse(boss.isRemoved());
        assertEquals(0, a.getStats().getValue(Stats.CUSTOM.get(ModStats.DISTORTION_POKEMON_DEFEATED)));
    }

    @Test
    void theServerStoppingEndsTheBattleAndPutsTheArenaBackAtOnce() {
        BossArena arena = BossArena.start(gameDir);
        BlockPos mimic = new BlockPos(9, 64, 0);
        arena.level.setBlockAndUpdate(mimic, ModBlocks.CSBOSS_MIMIC.defaultBlockState());
        ServerPlayer player = arena.join("Leaver", 7.5, 0.5);
        // battle has already ticked once, so the session exists with the player 7 blocks from the
        // boss.
        BossBattleSession session = arena.battle(player, "whirlwind_chase");
        // The wave reaches the mimic 9 blocks out on the tenth tick; the attack comes after the pause.
        arena.tick(BossBattleSession.ATTACK_PAUSE + 10);
        assertTrue(arena.level.getBlockState(mimic).getValue(CsBossMimicBlock.ACTIVE));
        AttackTornadoEntity tornado = arena.all(AttackTornadoEntity.class).get(0);

        // No tick runs after stopServer, so the mimic reset, the tornado removal and the dropped
        // session all happen during shutdown.
        arena.server.stopServer();
        assertFalse(arena.level.getBlockState(mimic).getValue(CsBossMimicBlock.ACTIVE));
        assertTrue(tornado.isRemoved());
        assertNull(BossBattleManager.getSession(session.getId()));
    }

    @Test
    void theBossTakesTheCategoriesInTurnOrRunsOneOfEachTogether() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Target", 7.5, 0.5);
        BossBattleSession session = arena.battle(player, "whirlwind_chase", "jump_rainbow_arc", "air_slash");
        // The first attack, a spread one, comes after the pause: five blades aimed at the player, one hitting.
        arena.tick(BossBattleSession.ATTACK_PAUSE);
        assertTrue(arena.all(AttackAirSlashEntity.class).isEmpty());
        arena.tick(1);
        assertEquals(5, arena.all(AttackAirSlashEntity.class).size());
        arena.tick(10);
        // Ten ticks later health is 16: one blade's hit took 4 of 20.
        assertEquals(16, player.getHealth());
        // Then an area attack once the spread one is over and the pause has passed, then a targeted one.
        arena.tick(229 + BossBattleSession.ATTACK_PAUSE);
        assertTrue(arena.all(AttackZoneRingEntity.class).isEmpty());
        player.setHealth(20);
        arena.tick(1);
        assertEquals(7, arena.all(AttackZoneRingEntity.class).size());
        // Likewise 1 + 239 = 240 ticks close the area attack, then the pause runs before the
        // single tornado.
        arena.tick(239 + BossBattleSession.ATTACK_PAUSE);
        player.setHealth(20);
        assertTrue(arena.all(AttackTornadoEntity.class).isEmpty());
        arena.tick(1);
        assertEquals(1, arena.all(AttackTornadoEntity.class).size());
        assertTrue(session.isFighting());

        // Allowed together, a new attack starts every pause while the others run.
        BossArena other = BossArena.start(gameDir.resolve("together"));
        other.join("Target", 7.5, 0.5);
        other.boss(BossArena.definition(true, "air_slash", "jump_rainbow_arc", "whirlwind_chase"));
        // With together set, 2 + 3 × ATTACK_PAUSE ticks are enough for all three attacks to be
        // running at the same time.
        other.tick(2 + 3 * BossBattleSession.ATTACK_PAUSE);
        assertFalse(other.all(AttackAirSlashEntity.class).isEmpty());
        assertEquals(7, other.all(AttackZoneRingEntity.class).size());
        assertEquals(1, other.all(AttackTornadoEntity.class).size());
    }

    @Test
    void aCategorysAttacksNeverComeTwiceInARow() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Target", 7.5, 0.5);
        arena.battle(player, "air_slash", "jump_bells", "jump_rainbow_arc");
        // Spread and area attacks take turns, one starting every 240 ticks plus the pause; a spread one starts first.
        arena.tick(BossBattleSession.ATTACK_PAUSE + 1);
        // The first reading sets which attack to expect. Each pass then advances two attack
        // periods and expects bells and air slashes to swap presence, with never both or neither
        // present.
        boolean bells = !arena.all(AttackBellEntity.class).isEmpty();
        for (int spread = 0; spread < 4; spread++, bells = !bells) {
            assertEquals(bells, !arena.all(AttackBellEntity.class).isEmpty());
            assertEquals(!bells, !arena.all(AttackAirSlashEntity.class).isEmpty());
            for (int i = 0; i < 2 * (240 + BossBattleSession.ATTACK_PAUSE); i++) {
                // Health is topped up every tick so the target survives all eight periods.
                player.setHealth(20);
                arena.tick(1);
            }
        }
    }
}
