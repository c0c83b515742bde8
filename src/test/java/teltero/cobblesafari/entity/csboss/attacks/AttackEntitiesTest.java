/*
 * Spawns the three boss attack markers (zone ring, lane shadow and tornado) on a fresh server. It
 * checks the look values each carries, the culling boxes and when each removes itself. By the tick
 * counts, the ring goes after 45 ticks, its last spawn argument, the lane after 200 and the
 * tornado after 300.
 */
package teltero.cobblesafari.entity.csboss.attacks;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class AttackEntitiesTest {
    @TempDir
    Path gameDir;

    @Test
    void markersCarryTheirLookAndExpireAfterTheirLifespan() {
        MinecraftServer server = TestServer.start(gameDir).server;
        ServerLevel level = server.overworld();
        AttackZoneRingEntity ring = AttackZoneRingEntity.spawn(level, 0, 64, 0, 7, 0, 2.5f, 0xFF5CC8, 0.15f, 45);
        AttackLaneShadowEntity lane = AttackLaneShadowEntity.spawn(level, 4, 64, 0, 7, 30, 24, 2.5f);
        AttackTornadoEntity tornado = AttackTornadoEntity.spawn(level, -4, 64, 0, 7);
        // The query returns the markers in spawn order.
        assertEquals(List.of(ring, lane, tornado), level.getEntitiesOfClass(AbstractAttackEntity.class, new AABB(-10, 60, -10, 10, 70, 10)));

        assertEquals(2.5f, ring.getOuter());
        assertEquals(0xFF5CC8, ring.getColorRgb());
        assertEquals(0.15f, ring.getAlpha());
        assertEquals(24f, lane.getLength());
        assertEquals(30f, lane.getHeading());
        // The lane shadow fades in from nothing; the tornado starts fully shown.
        assertEquals(0f, lane.getAlpha());
        assertEquals(1f, tornado.getAlpha());
        lane.setAlpha(0.6f);
        assertEquals(0.6f, lane.getAlpha());
        // Culling covers the whole lane and the whole ring.
        assertTrue(lane.getBoundingBoxForCulling().contains(4 + 23, 64, 0));
        // 2.4 lies just inside the ring's outer radius of 2.5.
        assertTrue(ring.getBoundingBoxForCulling().contains(2.4, 64, 0));

        // The ring is removed on tick 45, the lane on tick 200 and the tornado on tick 300, each
        // checked one tick before and on the tick.
        tick(server, 44);
        assertFalse(ring.isRemoved());
        tick(server, 1);
        assertTrue(ring.isRemoved());
        tick(server, 154);
        assertFalse(lane.isRemoved());
        tick(server, 1);
        assertTrue(lane.isRemoved());
        tick(server, 99);
        assertFalse(tornado.isRemoved());
        tick(server, 1);
        assertTrue(tornado.isRemoved());
    }

    /**
     * Runs n full server ticks.
     */
    private static void tick(MinecraftServer server, int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }
}
