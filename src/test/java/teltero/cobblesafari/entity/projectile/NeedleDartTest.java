/*
 * Shoots Poipole arrows from a bow in a started BlockWorld and checks the resulting
 * NeedleDartEntity from launch to pickup: ammo use, owner, launch speed, per-tick gravity, damage
 * to a Hiker twelve blocks ahead, and sticking in a stone wall. Both shots go through the shoot
 * helper and share the world, the player and the arrow stack, so the first shot's effects carry
 * into the second. The test relies on that order: the wall goes up only after the first dart has
 * hit, and the second shot takes the last arrow.
 */
package teltero.cobblesafari.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.entity.HikerEntity;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

class NeedleDartTest {
    @TempDir
    Path gameDir;

    /** The player draws a bow for a full second, with Poipole arrows in the inventory, and lets go. */
    private static NeedleDartEntity shoot(BlockWorld world) {
        // The bow must already be in the main hand, because shoot never equips one.
        ItemStack bow = world.player.getMainHandItem();
        // CONSUME means the draw started, which the bow only does when it finds ammunition in the
        // inventory.
        assertEquals(InteractionResult.CONSUME, world.player.gameMode.useItem(world.player, world.level, bow, InteractionHand.MAIN_HAND));
        // Twenty ticks is the full draw; a shorter one would launch slower and break the 4.5 speed
        // check.
        world.tick(20);
        world.player.releaseUsingItem();
        // The dart is looked for within two blocks of the player right after release, before any
        // tick carries it away; getFirst throws if no dart was spawned.
        return world.level.getEntitiesOfClass(NeedleDartEntity.class, new AABB(world.player.blockPosition()).inflate(2)).getFirst();
    }

    @Test
    void aBowShootsPoipoleArrowsAsFastFlatDartsThatHurtAndArePickedUpWhereTheyStick() {
        BlockWorld world = BlockWorld.start(gameDir);
        world.player.moveTo(0.5, 64, 0.5, 0, 0);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.BOW));
        ItemStack darts = new ItemStack(ModItems.POIPOLE_ARROW, 2);
        // The same stack object is checked below, so the bow has to shrink this stack in place.
        world.player.getInventory().setItem(5, darts);
        HikerEntity target = ModEntities.HIKER.create(world.level);
        // At yaw 0 the player faces +Z, so the hiker stands straight down the line of fire, twelve
        // blocks off.
        target.moveTo(0.5, 64, 12.5, 0, 0);
        world.level.addFreshEntity(target);

        NeedleDartEntity dart = shoot(world);
        assertEquals(1, darts.getCount());
        assertSame(world.player, dart.getOwner());
        // A full draw shoots at 3 blocks a tick, which the dart makes 4.5.
        Vec3 launch = dart.getDeltaMovement();
        // With a full draw of 3 blocks a tick, 3 × 1.5 gives the 4.5.
        assertEquals(4.5, launch.length(), 0.1);
        world.tick(1);
        // Drag, then a gravity of 0.0075 a tick, far below an arrow's 0.05.
        assertEquals(launch.y * 0.99 - 0.0075, dart.getDeltaMovement().y, 1e-9);
        // At about 4.5 blocks a tick, three ticks cover the twelve blocks to the target, so the
        // dart must hit on the third tick; the speed used for damage is sampled just before it.
        world.tick(1);
        double speed = dart.getDeltaMovement().length();
        world.tick(1);
        assertTrue(dart.isRemoved());
        // Hit at about 4.4 blocks a tick: twice that, rounded up.
        assertEquals(20 - Math.ceil(speed * 2.0), target.getHealth());

        // Into a wall, the dart sticks; a player walking up takes a Poipole arrow back.
        for (int y = 60; y < 70; y++) {
            // The stone column at z 6 stands in the line of fire, in front of the hiker.
            world.set(new BlockPos(0, y, 6), Blocks.STONE);
        }
        NeedleDartEntity stuck = shoot(world);
        // The second shot took the last arrow, so the shared stack is now empty.
        assertTrue(darts.isEmpty());
        world.tick(3);
        assertTrue(stuck.isInGround());
        // The dart rests 0.05 short of the wall face at z 6.
        assertEquals(5.95, stuck.getZ(), 1e-4);
        assertEquals(AbstractArrow.Pickup.ALLOWED, stuck.pickup);
        // At z 5 the player stands within reach of the dart, so the next tick's pickup can run.
        world.player.moveTo(0.5, 64, 5.0, 0, 0);
        world.tick(1);
        assertTrue(stuck.isRemoved());
        ItemStack picked = world.player.getInventory().getItem(0);
        assertSame(ModItems.POIPOLE_ARROW, picked.getItem());
        assertEquals(1, picked.getCount());
        // The second release ended the draw, and the pickup does not start it again.
        assertFalse(world.player.isUsingItem());
    }
}
