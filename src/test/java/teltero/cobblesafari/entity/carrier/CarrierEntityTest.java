/*
 * Tests the carrier, which grabs a player as its passenger and moves them along a motion (an eased
 * arc between two points or an orbit round a moving centre), then releases them. Release can set a
 * velocity and run a callback. Each test gets a fresh server and a player at (0, 64, 0) from the
 * setup method. Positions are compared by distance within 1e-9. The tests also cover dismount
 * rules, removal of riderless carriers and saving a carrier mid-flight to NBT and resuming it.
 */
package teltero.cobblesafari.entity.carrier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.entity.HikerEntity;
import teltero.cobblesafari.init.ModEntities;

class CarrierEntityTest {
    @TempDir
    Path gameDir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer player;

    @BeforeEach
    void start() {
        server = TestServer.start(gameDir).server;
        level = server.overworld();
        player = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        player.moveTo(0, 64, 0, 0, 0);
        level.addFreshEntity(player);
    }

    private void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /**
     * Compares by distance, so all three axes must agree within 1e-9.
     */
    private static void assertAt(Vec3 expected, Vec3 actual) {
        assertEquals(0.0, expected.distanceTo(actual), 1.0e-9, () -> expected + " vs " + actual);
    }

    @Test
    void arcFliesThePassengerAndReleasesIt() {
        AtomicInteger released = new AtomicInteger();
        Vec3 fling = new Vec3(0.9, 0.3, 0);
        // Fire and fall distance are set first: grabbing clears the fire at once, and release
        // resets the fall distance to 0.
        player.setRemainingFireTicks(100);
        player.fallDistance = 5;
        // From (0, 64, 0) to (10, 64, 0), lifted 3 at the top, over 20 ticks.
        ArcCarrierMotion arc = new ArcCarrierMotion(new Vec3(0, 64, 0), new Vec3(10, 64, 0), 3, 20);
        CarrierEntity carrier = CarrierEntity.grab(level, player,
                arc, new CarrierOptions(false, ParticleTypes.CLOUD, fling, true, released::incrementAndGet));
        assertSame(carrier, player.getVehicle());
        assertEquals(0, player.getRemainingFireTicks());
        // With these options the rider cannot dismount.
        assertFalse(carrier.allowsDismount());

        // Halfway, the eased path is at the midpoint and the lift at its full height.
        tick(10);
        // After 10 of 20 ticks, x is 5 and y is 64 + 3 = 67, and the rider sits exactly at the
        // carrier.
        assertAt(new Vec3(5, 67, 0), carrier.position());
        assertAt(carrier.position(), player.position());
        tick(9);
        // position(t) is where the rider is after t ticks.
        assertAt(arc.position(19), player.position());
        assertTrue(player.isPassenger());

        // The 20th tick ends the flight. The rider is left at the end point with the release
        // velocity, hurtMarked is set, the fall distance is zeroed and the callback has run once.
        tick(1);
        assertFalse(player.isPassenger());
        assertTrue(carrier.isRemoved());
        assertAt(new Vec3(10, 64, 0), player.position());
        assertEquals(fling, player.getDeltaMovement());
        assertTrue(player.hurtMarked);
        assertEquals(0.0f, player.fallDistance);
        assertEquals(1, released.get());
    }

    @Test
    void orbitCirclesItsMovingCentre() {
        HikerEntity hiker = ModEntities.HIKER.create(level);
        hiker.moveTo(20, 70, 0, 0, 0);
        level.addFreshEntity(hiker);
        // Traced by the checks below: after 15 of 30 ticks the rider is half a turn round at x =
        // 20 − 1.5, and y = 64 + 2.5 / 2 = 65.25, ignoring the hiker's own y of 70.
        OrbitCarrierMotion orbit = new OrbitCarrierMotion(hiker::position, 1.5, 0, 1, 64, 2.5, 30);
        CarrierEntity.grab(level, player, orbit, new CarrierOptions(true, null, Vec3.ZERO, false, null));

        tick(15);
        // Half a turn, half the rise; the centre's own height does not count.
        assertAt(new Vec3(18.5, 65.25, 0), player.position());
        hiker.setPos(0, 64, 10);
        tick(15);
        // The centre has moved to (0, 64, 10). After the full 30 ticks the rider is at x = 0 +
        // 1.5, y = 64 + 2.5 = 66.5, and is then let go.
        assertAt(new Vec3(1.5, 66.5, 10), player.position());
        // A zero release velocity leaves the rider's motion alone.
        assertFalse(player.isPassenger());
        assertFalse(player.hurtMarked);
    }

    @Test
    void aSneakingRiderStaysOnALockedCarrierAndGetsOffAnOpenOne() {
        // A straight rise with no lift, long enough that the flight does not end during these
        // checks.
        ArcCarrierMotion arc = new ArcCarrierMotion(new Vec3(0, 64, 0), new Vec3(0, 74, 0), 0, 40);
        CarrierEntity locked = CarrierEntity.grab(level, player, arc, CarrierOptions.locked());
        player.setShiftKeyDown(true);
        tick(1);
        assertSame(locked, player.getVehicle());

        // The locked carrier is discarded before the player is grabbed again by one that allows
        // dismounting.
        locked.discard();
        CarrierEntity.grab(level, player, arc, new CarrierOptions(true, null, Vec3.ZERO, false, null));
        player.setShiftKeyDown(true);
        tick(1);
        assertFalse(player.isPassenger());
    }

    @Test
    void carrierWithoutPassengerIsDiscarded() {
        // Built directly, with no grab, this carrier has no passenger. It lasts 19 ticks and is
        // removed on the 20th.
        CarrierEntity empty = new CarrierEntity(ModEntities.CARRIER, level);
        level.addFreshEntity(empty);
        tick(19);
        assertFalse(empty.isRemoved());
        tick(1);
        assertTrue(empty.isRemoved());

        // One that lost its rider goes at once, and the rider got off where the carrier was.
        CarrierEntity carrier = CarrierEntity.grab(level, player,
                new ArcCarrierMotion(new Vec3(0, 64, 0), new Vec3(0, 74, 0), 0, 40), CarrierOptions.locked());
        tick(4);
        // Stopping the ride places the player at the carrier's position; the carrier is removed on
        // the next tick.
        player.stopRiding();
        assertAt(carrier.position(), player.position());
        tick(1);
        assertTrue(carrier.isRemoved());
    }

    @Test
    void savedCarrierResumesItsFlight() {
        // Orbit round a fixed centre over 40 ticks, with an upward release velocity.
        OrbitCarrierMotion orbit = new OrbitCarrierMotion(() -> new Vec3(0, 64, 0), 2, 0, 1, 64, 4, 40);
        CarrierEntity carrier = CarrierEntity.grab(level, player, orbit,
                new CarrierOptions(false, ParticleTypes.CLOUD, new Vec3(0, 1, 0), false, null));
        tick(10);

        CompoundTag tag = carrier.saveWithoutId(new CompoundTag());
        // After 10 ticks the tag holds the elapsed count, the motion type, the trail particle and
        // the release velocity.
        assertEquals(10, tag.getInt("Elapsed"));
        assertEquals("orbit", tag.getCompound("Motion").getString("Type"));
        assertEquals("minecraft:cloud", tag.getString("Trail"));
        assertEquals(1.0, tag.getCompound("Release").getDouble("Y"));
        // The original is discarded, so only the loaded copy flies the player.
        carrier.discard();

        CarrierEntity loaded = ModEntities.CARRIER.create(level);
        loaded.load(tag);
        level.addFreshEntity(loaded);
        player.startRiding(loaded, true);
        tick(1);
        // The first tick after loading is elapsed tick 11, so the rider is at position(11).
        assertAt(orbit.position(11), player.position());
        // 29 more ticks reach 40, the end of the orbit, so the rider is released with (0, 1, 0).
        tick(29);
        assertNull(player.getVehicle());
        assertEquals(new Vec3(0, 1, 0), player.getDeltaMovement());

        // A motion of an unknown type loads as none: the carrier lets go on its first tick with a rider.
        tag.getCompound("Motion").putString("Type", "spiral");
        CarrierEntity broken = ModEntities.CARRIER.create(level);
        broken.load(tag);
        // A new UUID keeps it from sharing the id of the carrier loaded from this same tag.
        broken.setUUID(UUID.randomUUID());
        level.addFreshEntity(broken);
        player.startRiding(broken, true);
        tick(1);
        assertFalse(player.isPassenger());
        assertTrue(broken.isRemoved());
    }
}
