/*
 * Throws Ultra Beast bombs from a player on a stone floor and checks what each does when it lands.
 * The Blacephalon bomb deals damage that scales with distance and needs line of sight. The
 * Xurkitree bomb calls real lightning under open sky and falls back as an item under a roof,
 * unless the thrower is in creative. floor builds the 17 by 17 floor at y 63 with the player
 * looking straight down, use puts a stack in the main hand and uses it, and around lists entities
 * of a type in a fixed box around the origin.
 */
package teltero.cobblesafari.entity.projectile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.entity.HikerEntity;
import teltero.cobblesafari.init.ModEntities;
import teltero.cobblesafari.init.ModItems;

class UltraBombTest {
    @TempDir
    Path gameDir;

    /** A stone floor under y 64 around the origin, and the player on it looking straight down. */
    private static BlockWorld floor(Path gameDir) {
        BlockWorld world = BlockWorld.start(gameDir);
        // betweenClosed reuses one mutable position for every step, so each is copied with
        // immutable before it is stored.
        for (BlockPos pos : BlockPos.betweenClosed(new BlockPos(-8, 63, -8), new BlockPos(8, 63, 8))) {
            world.set(pos.immutable(), Blocks.STONE);
        }
        // Pitch 90 aims the throw straight down at the floor.
        world.player.moveTo(0.5, 64, 0.5, 0, 90);
        return world;
    }

    private static InteractionResult use(BlockWorld world, ItemStack stack) {
        world.player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return world.player.gameMode.useItem(world.player, world.level, stack, InteractionHand.MAIN_HAND);
    }

    private static <T extends Entity> List<T> around(BlockWorld world, Class<T> type) {
        // The box is 20 by 30 by 20 and fixed around the origin rather than the player, so it
        // finds bombs, bolts and dropped items anywhere near the throw.
        return world.level.getEntitiesOfClass(type, new AABB(-10, 50, -10, 10, 80, 10));
    }

    private static HikerEntity hiker(BlockWorld world, double x, double z) {
        HikerEntity hiker = ModEntities.HIKER.create(world.level);
        hiker.moveTo(x, 64, z, 0, 0);
        world.level.addFreshEntity(hiker);
        return hiker;
    }

    @Test
    void aThrownBlacephalonBombBurstsOnLandingHurtingWhatItSeesWithinFiveBlocks() {
        BlockWorld world = floor(gameDir);
        // Two blocks east of the player, in plain sight of the blast.
        HikerEntity near = hiker(world, 2.5, 0.5);
        // Four blocks south, behind the two-high stone column at z 2 placed next, which blocks its
        // view of the blast.
        HikerEntity walled = hiker(world, 0.5, 4.5);
        world.set(new BlockPos(0, 64, 2), Blocks.STONE);
        world.set(new BlockPos(0, 65, 2), Blocks.STONE);
        // Inside the searched box, but 5.2 blocks off.
        HikerEntity far = hiker(world, 0.5, -4.7);

        ItemStack bombs = new ItemStack(ModItems.BLACEPHALON_BOMB, 3);
        assertEquals(InteractionResult.CONSUME, use(world, bombs));
        assertEquals(2, bombs.getCount());
        BlacephalonBombEntity bomb = around(world, BlacephalonBombEntity.class).getFirst();
        assertSame(world.player, bomb.getOwner());
        // The bomb carries one of the thrown stack, given a burst of its own.
        assertSame(ModItems.BLACEPHALON_BOMB, bomb.getItem().getItem());
        assertNotNull(bomb.getItem().get(DataComponents.FIREWORK_EXPLOSION));
        // The burst component is set only on the bomb's copy; the thrown stack keeps none.
        assertFalse(bombs.has(DataComponents.FIREWORK_EXPLOSION));
        assertEquals(1.5, bomb.getDeltaMovement().length(), 0.05);

        // Thrown down at the floor with a little spread, it lands within a few ticks.
        Vec3 blast = bomb.position();
        // blast keeps the position from before each tick, so when the loop stops it is where the
        // bomb was on the tick it landed; the five-tick cap stops a bomb that never lands from
        // hanging the test.
        for (int i = 0; i < 5 && !bomb.isRemoved(); i++) {
            blast = bomb.position();
            world.tick(1);
        }
        assertTrue(bomb.isRemoved());
        // The blast is where the bomb was as it met the floor (the throw's spread sets the tick): 7 at its
        // centre, falling off with the square root of the distance left to the 5-block edge.
        assertEquals(20.0f - 7.0f * (float) Math.sqrt((5.0 - blast.distanceTo(world.player.position())) / 5.0), world.player.getHealth(), 1e-4f);
        assertEquals(20.0f - 7.0f * (float) Math.sqrt((5.0 - blast.distanceTo(near.position())) / 5.0), near.getHealth(), 1e-4f);
        // Staying below 14.5 means a loss of over 5.5, which needs 7 × sqrt((5 - d)/5) > 5.5, so
        // the blast fell within about 1.91 blocks of the player.
        assertTrue(world.player.getHealth() < 14.5f);
        // The stone column hides this hiker from the blast, so it takes nothing even within five
        // blocks.
        assertEquals(20.0f, walled.getHealth());
        assertEquals(20.0f, far.getHealth());
    }

    @Test
    void aXurkitreeBombCallsLightningUnderOpenSkyAndFizzlesBackUnderARoof() {
        BlockWorld world = floor(gameDir);
        assertEquals(InteractionResult.CONSUME, use(world, new ItemStack(ModItems.XURKITREE_BOMB, 2)));
        // Thrown straight down from head height, the bomb reaches the floor within two ticks.
        world.tick(2);
        assertTrue(around(world, XurkitreeBombEntity.class).isEmpty());
        LightningBolt bolt = around(world, LightningBolt.class).getFirst();
        // The bolt strikes the block the player stands in.
        assertEquals(new BlockPos(0, 64, 0), bolt.blockPosition());
        assertFalse(bolt.isVisualOnly());
        assertSame(world.player, bolt.getCause());
        assertTrue(around(world, ItemEntity.class).isEmpty());
        // The bolt is discarded so that the lightning lookup after the next throw finds nothing
        // left over.
        bolt.discard();

        // Under a roof the bomb drops back as an item, except for a creative thrower.
        world.set(new BlockPos(0, 70, 0), Blocks.STONE);
        // This throws the one bomb left in the stack of two.
        use(world, world.player.getMainHandItem());
        world.tick(2);
        assertTrue(around(world, LightningBolt.class).isEmpty());
        ItemEntity dropped = around(world, ItemEntity.class).getFirst();
        assertSame(ModItems.XURKITREE_BOMB, dropped.getItem().getItem());
        // The thrown bomb still leaves the hand, even though it comes back as an item.
        assertTrue(world.player.getMainHandItem().isEmpty());
        dropped.discard();

        world.creative();
        use(world, new ItemStack(ModItems.XURKITREE_BOMB));
        // In creative the throw leaves the count in hand unchanged.
        assertEquals(1, world.player.getMainHandItem().getCount());
        world.tick(2);
        assertTrue(around(world, XurkitreeBombEntity.class).isEmpty());
        // Under the roof a creative throw still makes no lightning, and also drops no item.
        assertTrue(around(world, ItemEntity.class).isEmpty());
    }
}
