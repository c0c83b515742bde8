/*
 * Runs boss attacks in a BossArena built in a temporary game directory. Players join at set spots,
 * a battle starts with a named list of attacks that run in that order, and the test advances time
 * with arena.tick. It then reads block states, arena entities, player health and boss state.
 * Timings count from FIRST for the first attack, and each later attack starts ATTACK_PAUSE ticks
 * after the one before it ends.
 */
package teltero.cobblesafari.csboss.attack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.csboss.BossArena;
import teltero.cobblesafari.csboss.BossBattleSession;
import teltero.cobblesafari.entity.csboss.CsBossEntity;
import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackBellEntity;
import teltero.cobblesafari.entity.csboss.attacks.AttackShockwaveEntity;
import teltero.cobblesafari.init.ModBlocks;

class BossAttacksTest {
    /** Ticks from the battle's first tick to its first attack's first. */
    private static final int FIRST = BossBattleSession.ATTACK_PAUSE + 1;

    @TempDir
    Path gameDir;

    @Test
    void overheatBurnsEachZoneInTurnAndATileHitsAPlayerOnItOnce() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Walker", 2.5, 0.5);
        // Only "overheat" is listed, so it is the only attack this battle runs.
        arena.battle(player, "overheat");
        // The player joined at (2.5, 0.5), so this column is the block at their feet. The block 12
        // out on the x axis lies in the ring that burns in the other turn.
        BlockPos underFeet = new BlockPos(2, 64, 0);
        BlockPos ring = new BlockPos(12, 64, 0);
        arena.tick(FIRST);
        // The inner disc and the middle ring burn in turn, 60 ticks each.
        boolean innerFirst = arena.level.getBlockState(underFeet).is(ModBlocks.CSBOSS_SCORCHED);
        // The inequality holds whichever zone goes first: exactly one of the two tiles is scorched
        // during the first 60-tick turn.
        assertTrue(innerFirst != arena.level.getBlockState(ring).is(ModBlocks.CSBOSS_SCORCHED));
        arena.tick(60);
        // After the turn changes, the ring is scorched only if the inner disc went first. So its
        // state now matches innerFirst in either order.
        assertEquals(innerFirst, arena.level.getBlockState(ring).is(ModBlocks.CSBOSS_SCORCHED));
        // Standing on a tile through its 30 live ticks costs 6 health once.
        arena.tick(60);
        // The player starts at 20 health and loses 6 once across both turns, which leaves 14.
        assertEquals(14, player.getHealth());
        // The attack over, every tile has given back the air it covered.
        arena.tick(125);
        assertTrue(arena.level.getBlockState(underFeet).isAir());
        assertTrue(arena.level.getBlockState(ring).isAir());
    }

    @Test
    void bellsDropRingShockwavesHealTheBossAndBreakUnderThreeHitsFromFighters() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Ringer", 2.5, 0.5);
        // The builder is in creative mode and was not passed to battle, so it takes no part in the
        // fight.
        ServerPlayer builder = arena.join("Builder", 1.5, 1.5);
        builder.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        CsBossEntity boss = arena.battle(player, "jump_bells").getBoss();
        // Stopping one tick short lets the boss take its damage before the first bell drops.
        arena.tick(FIRST - 1);
        // The 200 damage lowers the boss enough that the later heal shows up: the test expects 100
        // before the heal and 115 after it.
        boss.hurt(arena.level.damageSources().playerAttack(player), 200);
        arena.tick(1);
        // One bell for one fighter, dropped from 12 blocks over 20 ticks to hover 1.5 above the floor.
        List<AttackBellEntity> bells = arena.all(AttackBellEntity.class);
        assertEquals(1, bells.size());
        AttackBellEntity bell = bells.get(0);
        // The bell starts 12 blocks above its 1.5-block hover height: 64 + 1.5 + 12 = 77.5.
        assertEquals(64 + 13.5, bell.getY(), 1e-6);
        arena.tick(20);
        assertEquals(65.5, bell.getY(), 1e-6);
        // It rings three times, each wave on the floor hurting the fighter once; surviving, it heals the boss 5%.
        arena.tick(219);
        // Three waves at 3 damage each take the fighter from 20 to 11.
        assertEquals(20 - 3 * 3, player.getHealth());
        assertEquals(100 + 15, boss.getHealth());
        assertTrue(bell.isRemoved());

        // The only attack is jump_bells, so after the pause it starts again and drops a fresh
        // bell.
        arena.tick(BossBattleSession.ATTACK_PAUSE + 1);
        AttackBellEntity next = arena.all(AttackBellEntity.class).get(0);
        // A hit from the builder, who is not a fighter, is refused and does not count toward
        // breaking the bell.
        assertFalse(next.hurt(arena.level.damageSources().playerAttack(builder), 1));
        // Each of the fighter's HITS_TO_BREAK hits is accepted, and the last one breaks the bell.
        for (int i = 0; i < AttackBellEntity.HITS_TO_BREAK; i++) {
            assertTrue(next.hurt(arena.level.damageSources().playerAttack(player), 1));
        }
        assertTrue(next.isBroken());
        // Every bell broken, the attack ends and the next one comes after the pause.
        arena.tick(1 + BossBattleSession.ATTACK_PAUSE);
        assertTrue(arena.all(AttackBellEntity.class).isEmpty());
        arena.tick(1);
        assertEquals(1, arena.all(AttackBellEntity.class).size());
        // The new bell has just dropped, so no shockwave is out yet.
        assertTrue(arena.all(AttackShockwaveEntity.class).isEmpty());
    }

    @Test
    void theBeastsRunOutAndGoAndTheSkyDiveHidesTheBossBehindItsMinions() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Runner", 6.5, 6.5);
        // The beasts attack runs first, then the dive after the pause.
        CsBossEntity boss = arena.battle(player, "jump_beasts", "sky_attack_dive").getBoss();
        // Five ticks into the first attack, the beasts have already spawned and moved out.
        arena.tick(FIRST + 5);
        // Without the legendary beasts installed, their evolutions run, each heading out from the boss.
        List<CsBossMinionEntity> beasts = arena.all(CsBossMinionEntity.class);
        assertEquals(Set.of("jolteon", "flareon", "vaporeon"),
                beasts.stream().map(CsBossMinionEntity::getSpecies).collect(Collectors.toSet()));
        for (CsBossMinionEntity beast : beasts) {
            assertEquals(1, beast.getForcedPose());
            // Each beast stands 6 × 0.7 = 4.2 blocks, measured flat, from (0.5, 0.5), so all three
            // sit on the same circle.
            assertEquals(6 * 0.7, Math.hypot(beast.getX() - 0.5, beast.getZ() - 0.5), 1e-6);
        }
        // By 234 ticks later, every beast has left the arena.
        arena.tick(234);
        assertTrue(beasts.stream().allMatch(CsBossMinionEntity::isRemoved));

        // The dive: the boss vanishes and cannot be hit while an invisible minion of its kind stands in for it.
        arena.tick(BossBattleSession.ATTACK_PAUSE + 21);
        assertTrue(boss.isVanished());
        assertFalse(boss.hurt(arena.level.damageSources().playerAttack(player), 10));
        List<CsBossMinionEntity> divers = arena.all(CsBossMinionEntity.class);
        assertEquals(1, divers.size());
        assertTrue(divers.get(0).isBalmProxy());
        assertEquals("hooh", divers.get(0).getSpecies());
        // After 219 more ticks, the dive has ended and the boss is visible again.
        arena.tick(219);
        assertFalse(boss.isVanished());
        assertFalse(boss.isInvisible());
    }
}
