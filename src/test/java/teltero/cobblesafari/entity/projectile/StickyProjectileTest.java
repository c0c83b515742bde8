/*
 * Checks the shared flying, stuck-in-block and stuck-in-entity states of StickyProjectileEntity on
 * a bare test server, using the Celesteela shot and the paper plane. Every test fires from a
 * shooter placed at 0.5, 64, 0.5 facing +X. flyUntilStuck then ticks the server until state()
 * leaves STATE_FLYING, and the test checks where the projectile came to rest, how it follows its
 * anchor, how long it lasts and how it saves and loads. start runs before each test and builds a
 * new server, level and shooter, so no world state passes between tests.
 */
package teltero.cobblesafari.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.entity.HikerEntity;
import teltero.cobblesafari.init.ModEntities;

class StickyProjectileTest {
    /**
     * A plain block with default properties serves as the wall; the tests only need the projectile
     * to stick in it.
     */
    private static final Block STONE = new Block(BlockBehaviour.Properties.of());

    @TempDir
    Path gameDir;
    private MinecraftServer server;
    private ServerLevel level;
    private ServerPlayer shooter;

    @BeforeEach
    void start() {
        server = TestServer.start(gameDir).server;
        level = server.overworld();
        // The shooter is built directly and added to the level as an entity, not joined as a
        // player.
        shooter = new ServerPlayer(server, level, UUID.randomUUID(), "Alex");
        // Yaw -90 faces +X.
        shooter.moveTo(0.5, 64, 0.5, -90, 0);
        level.addFreshEntity(shooter);
    }

    /**
     * Full server ticks are needed, because projectiles and their anchors only update as the level
     * ticks.
     */
    private void tick(int n) {
        for (int i = 0; i < n; i++) server.tickServer();
    }

    /** Ticks until the projectile stops flying; returns the ticks it took. */
    private int flyUntilStuck(StickyProjectileEntity projectile) {
        // The 40-tick cap makes a projectile that never lands fail the test instead of looping
        // forever; the count returned starts at 1 for the first tick after the call.
        for (int t = 1; t <= 40; t++) {
            tick(1);
            if (projectile.state() != StickyProjectileEntity.STATE_FLYING) return t;
        }
        throw new AssertionError("still flying: " + projectile);
    }

    /**
     * Fills an 11-high, 3-wide slab at the given x across z -1 to 1, which covers the flight line
     * at z 0.5; flag 3 updates neighbours and clients.
     */
    private void wall(int x, net.minecraft.world.level.block.state.BlockState state) {
        for (int y = 60; y <= 70; y++) {
            for (int z = -1; z <= 1; z++) level.setBlock(new BlockPos(x, y, z), state, 3);
        }
    }

    private CelesteelaProjectileEntity fireCelesteela() {
        // The shooter constructor places the shot 0.1 below the eye, as the first test checks.
        CelesteelaProjectileEntity shot = new CelesteelaProjectileEntity(level, shooter);
        // Pitch 0 and yaw -90 with no spread and speed 1.0 give an exact (1, 0, 0) launch along
        // +X.
        shot.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0, 1.0f, 0);
        level.addFreshEntity(shot);
        return shot;
    }

    @Test
    void celesteelaShotArcsIntoAWallAndSmokesThereFor320Ticks() {
        wall(8, STONE.defaultBlockState());
        CelesteelaProjectileEntity shot = fireCelesteela();
        assertEquals(shooter.getEyeY() - 0.1, shot.getY(), 1.0e-9);

        tick(1);
        // Drag then gravity: a 1.0 shot along X moves 0.99 and drops 0.03 on its first tick.
        assertEquals(0.99, shot.getDeltaMovement().x, 1.0e-6);
        assertEquals(-0.03, shot.getDeltaMovement().y, 1.0e-9);
        // The position moves by the velocity after drag and gravity: x 0.5 + 0.99 = 1.49, and y
        // drops by 0.1 + 0.03 = 0.13 below the eye.
        assertEquals(new Vec3(1.49, shooter.getEyeY() - 0.13, 0.5).distanceTo(shot.position()), 0.0, 1.0e-6);

        flyUntilStuck(shot);
        assertEquals(StickyProjectileEntity.STATE_STUCK_BLOCK, shot.state());
        // The shot stops just short of the wall face at x 8.
        assertTrue(shot.getX() < 8.0 && shot.getX() > 7.9, () -> "x " + shot.getX());
        assertTrue(shot.getY() < shooter.getEyeY() - 0.5, "the shot fell on its way");
        // Sticking clears all motion.
        assertEquals(Vec3.ZERO, shot.getDeltaMovement());

        // 319 ticks after the tick it stuck, the shot is still there; the next tick, the 320th,
        // removes it.
        tick(319);
        assertFalse(shot.isRemoved());
        tick(1);
        assertTrue(shot.isRemoved());
    }

    @Test
    void stuckShotGoesWithItsBlockAndLastsAcrossASave() {
        wall(8, STONE.defaultBlockState());
        CelesteelaProjectileEntity shot = fireCelesteela();
        flyUntilStuck(shot);
        tick(100);

        // The tag holds the sticky state byte under StickyState and the anchor under StuckBlock,
        // but no type id, so the reload goes through create for the same type.
        CompoundTag tag = shot.saveWithoutId(new CompoundTag());
        assertEquals(StickyProjectileEntity.STATE_STUCK_BLOCK, tag.getByte("StickyState"));
        // The original is discarded so that only the loaded copy can count down.
        shot.discard();
        CelesteelaProjectileEntity loaded = ModEntities.CELESTEELA_PROJECTILE.create(level);
        loaded.load(tag);
        level.addFreshEntity(loaded);
        // The 100 ticks already stuck still count.
        tick(219);
        assertFalse(loaded.isRemoved());
        // The 100 saved ticks plus 220 here make 320, the same lifetime as a shot that was never
        // saved.
        tick(1);
        assertTrue(loaded.isRemoved());

        // A stuck state whose block was not saved resumes flight.
        tag.remove("StuckBlock");
        CelesteelaProjectileEntity anchorless = ModEntities.CELESTEELA_PROJECTILE.create(level);
        anchorless.load(tag);
        // The tag still says STATE_STUCK_BLOCK; only the missing anchor makes load fall back to
        // flying.
        assertEquals(StickyProjectileEntity.STATE_FLYING, anchorless.state());

        // Once the block it sticks in is gone, so is the shot.
        CelesteelaProjectileEntity second = fireCelesteela();
        flyUntilStuck(second);
        tick(5);
        wall(8, Blocks.AIR.defaultBlockState());
        tick(1);
        // One tick after its block turned to air, the shot is removed rather than left to fall.
        assertTrue(second.isRemoved());
    }

    @Test
    void paperPlaneGlidesIntoAMobAndRidesOnIt() {
        HikerEntity hiker = ModEntities.HIKER.create(level);
        // The hiker stands six blocks down the +X flight line.
        hiker.moveTo(6.5, 64, 0.5, 0, 0);
        level.addFreshEntity(hiker);
        PaperPlaneEntity plane = new PaperPlaneEntity(level, shooter);
        plane.shootFromRotation(shooter, shooter.getXRot(), shooter.getYRot(), 0, PaperPlaneEntity.LAUNCH_SPEED, 0);
        level.addFreshEntity(plane);

        tick(1);
        // The launch levels out to a shallow glide of 1 to 3 degrees, nose down, at launch speed.
        Vec3 motion = plane.getDeltaMovement();
        assertEquals(0.5, motion.length(), 1.0e-6);
        // Pitch is the angle below level, the asin of the downward share of the speed; a drop of
        // 0.0175 a tick out of 0.5 is about 2 degrees.
        double pitch = Math.toDegrees(Math.asin(-motion.y / motion.length()));
        assertTrue(pitch >= 1.0 && pitch < 3.0, () -> "pitch " + pitch);

        flyUntilStuck(plane);
        assertEquals(StickyProjectileEntity.STATE_STUCK_ENTITY, plane.state());
        Vec3 offset = plane.position().subtract(hiker.position());
        // The plane sits on the -X side the shot came from, more than a block above the host's
        // feet.
        assertTrue(offset.x < 0 && offset.y > 1.0, () -> "offset " + offset);
        float planeYaw = plane.getYRot();

        // The plane rides along as its host walks and turns: a quarter turn of the host carries it a quarter
        // turn round the host.
        hiker.setPos(10.5, 64, 10.5);
        hiker.yBodyRot = 90;
        tick(1);
        // A quarter turn about the vertical maps (x, y, z) to (-z, y, x); an offset of (-0.4, 1.2,
        // 0) becomes (0, 1.2, -0.4).
        Vec3 turned = new Vec3(-offset.z, offset.y, offset.x);
        assertEquals(0.0, hiker.position().add(turned).distanceTo(plane.position()), 1.0e-5);
        // The plane's own yaw turns with the host by the same 90 degrees.
        assertEquals(planeYaw + 90, plane.getYRot(), 1.0e-4);

        // A dead host ends it at once.
        hiker.setHealth(0);
        tick(1);
        assertTrue(plane.isRemoved());
    }

    @Test
    void ownerCannotBeHitInTheFirstFiveTicks() {
        // Both shots use the type constructor, and only this one gets an owner, so the owner link
        // is the only difference between them.
        CelesteelaProjectileEntity own = new CelesteelaProjectileEntity(ModEntities.CELESTEELA_PROJECTILE, level);
        own.setOwner(shooter);
        // Both start 1.5 blocks east of the shooter's centre at chest height and fly straight back
        // into it at -0.4 a tick.
        own.setPos(2.0, 65.0, 0.5);
        own.setDeltaMovement(-0.4, 0, 0);
        level.addFreshEntity(own);
        CelesteelaProjectileEntity stray = new CelesteelaProjectileEntity(ModEntities.CELESTEELA_PROJECTILE, level);
        stray.setPos(2.0, 65.0, 0.5);
        stray.setDeltaMovement(-0.4, 0, 0);
        level.addFreshEntity(stray);

        tick(8);
        // The shooter's own shot passed through it on its 4th tick; one without an owner stuck in it.
        assertEquals(StickyProjectileEntity.STATE_FLYING, own.state());
        // The owned shot has gone right through and out of the far side of the shooter's box.
        assertTrue(own.getX() < shooter.getBoundingBox().minX);
        assertEquals(StickyProjectileEntity.STATE_STUCK_ENTITY, stray.state());
        shooter.setPos(3, 64, 3);
        tick(1);
        // The stray shot is carried along when its host moves, staying within half a block
        // horizontally.
        assertEquals(0.0, stray.position().subtract(shooter.position()).horizontalDistance(), 0.5);
    }
}
