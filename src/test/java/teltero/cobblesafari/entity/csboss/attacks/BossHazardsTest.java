/*
 * Tests the boss battle hazards in an arena: air slash blades, pile projectiles, shockwaves and
 * shadows. Each hazard carries a battle id. Only hazards whose id matches the player's running
 * session do harm, and each does so once. Each test builds an arena, places a player at (6.5, 0.5)
 * and starts a battle, so health starts at 20.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.csboss.BossArena;
import teltero.cobblesafari.csboss.BossBattleSession;

class BossHazardsTest {
    @TempDir
    Path gameDir;

    @Test
    void bladesAndPilesHitFightersOnceAndGoAfterTheirTime() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Target", 6.5, 0.5);
        BossBattleSession session = arena.battle(player);

        AttackAirSlashEntity blade = AttackAirSlashEntity.spawn(arena.level, new Vec3(2.5, 64.5, 0.5), session.getId(), new Vec3(0.6, 0, 0), 4);
        // The stray carries id 999, which matches no battle, so it passes through harmlessly.
        AttackAirSlashEntity stray = AttackAirSlashEntity.spawn(arena.level, new Vec3(2.5, 64.5, 0.5), 999, new Vec3(0.6, 0, 0), 4);
        assertEquals(0, blade.getHeading());
        // Heading comes from the velocity: +x gives 0 and +z gives 90 degrees.
        assertEquals(90, AttackAirSlashEntity.spawn(arena.level, Vec3.ZERO, 999, new Vec3(0, 0, 1), 4).getHeading(), 1e-4);
        // Only the blade of a running battle hurts, and once, however long it overlaps the player.
        arena.tick(10);
        // Only the matching blade hits, once, for its 4 damage: 20 → 16.
        assertEquals(16, player.getHealth());
        // Ten ticks at 0.6 per tick move the blade 6 blocks along x.
        assertEquals(2.5 + 6, blade.getX(), 1e-6);
        arena.tick(49);
        assertFalse(blade.isRemoved());
        // Both blades are removed on their 60th tick.
        arena.tick(1);
        assertTrue(blade.isRemoved() && stray.isRemoved());

        // A pile flies its arc and lands on the tick its flight ends, hurting those within its radius.
        AttackPileProjectileEntity pile = AttackPileProjectileEntity.spawn(arena.level, new Vec3(0.5, 66, 0.5),
                player.position(), session.getId(), PileKind.FIRE, 10, 8, 1, 5);
        arena.tick(5);
        // Halfway through the flight, after 5 ticks, the pile is at the top of its arc.
        assertEquals(65 + 8, pile.getY(), 1e-6);
        arena.tick(4);
        assertEquals(16, player.getHealth());
        arena.tick(1);
        // It lands on the 10th tick for 5 damage, 16 → 11, and is removed.
        assertEquals(11, player.getHealth());
        assertTrue(pile.isRemoved());
    }

    @Test
    void shockwavesSpreadHitOnceAndPassUnderAJumpingPlayer() {
        BossArena arena = BossArena.start(gameDir);
        ServerPlayer player = arena.join("Target", 6.5, 0.5);
        BossBattleSession session = arena.battle(player);
        // A wave starts four blocks from the player. After 8 ticks its radius is 4, it reaches the
        // player and deals 3 damage: 20 → 17.
        AttackShockwaveEntity wave = AttackShockwaveEntity.spawn(arena.level, 2.5, 64, 0.5, session.getId(), 0xF2C744, 3, false, true);
        arena.tick(7);
        assertEquals(20, player.getHealth());
        arena.tick(1);
        assertEquals(4, wave.getRadius());
        assertEquals(17, player.getHealth());
        arena.tick(3);
        // Later ticks deal no further damage, and the wave is gone by its 40th tick.
        assertEquals(17, player.getHealth());
        arena.tick(29);
        assertTrue(wave.isRemoved());

        // A jumpable wave passes under a player in the air; another kind reaches them.
        player.moveTo(6.5, 65.5, 0.5, 0, 0);
        AttackShockwaveEntity.spawn(arena.level, 2.5, 64, 0.5, session.getId(), 0, 3, false, true);
        AttackShockwaveEntity.spawn(arena.level, 2.5, 64, 0.5, session.getId(), 0, 3, true, false);
        arena.tick(10);
        // Only the second wave, the one that is not jumpable, reaches the player: 17 → 14.
        assertEquals(14, player.getHealth());

        AttackShadowEntity shadow = AttackShadowEntity.spawn(arena.level, 2.5, 64, 0.5, session.getId(), true);
        assertTrue(shadow.isLarge());
        arena.tick(100);
        // The large shadow is removed within 100 ticks.
        assertTrue(shadow.isRemoved());
    }
}
