/*
 * Drives the paper plane canon through the player's game mode in a started block world. A use with
 * no paper fails. A 24-tick hold loads nothing, and a 25-tick hold loads one paper. The next use
 * launches a plane owned by the player. The assertions tie charging to the paper count, and firing
 * to one point of damage with no further paper taken.
 */
package teltero.cobblesafari.item;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.entity.projectile.PaperPlaneEntity;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.item.ultraloot.UltraCanonItem;

class UltraCanonTest {
    @TempDir
    Path gameDir;

    /**
     * Goes through the game mode's useItem, so the result is the server's full use path, including
     * the hold that releaseUsingItem later ends.
     */
    private static InteractionResult use(BlockWorld world, ItemStack canon) {
        return world.player.gameMode.useItem(world.player, world.level, canon, InteractionHand.MAIN_HAND);
    }

    @Test
    void aCanonChargedWithOneAmmoFiresItsProjectileAndAnEmptyOneWithNoAmmoDoesNothing() {
        BlockWorld world = BlockWorld.start(gameDir);
        world.player.moveTo(0.5, 64, 0.5, 0, 0);
        ItemStack canon = new ItemStack(ModItems.PAPER_PLANE_CANON);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, canon);
        // With no paper anywhere in the inventory the use fails and no hold starts, so there is
        // nothing to charge.
        assertEquals(InteractionResult.FAIL, use(world, canon));
        assertFalse(world.player.isUsingItem());

        // Let go before 25 ticks, nothing loads; held 25, one paper does.
        ItemStack paper = new ItemStack(Items.PAPER, 2);
        // The stack starts at two, so the later count of 1 shows the charge took exactly one paper
        // from this slot.
        world.player.getInventory().setItem(5, paper);
        assertEquals(InteractionResult.CONSUME, use(world, canon));
        world.tick(24);
        world.player.releaseUsingItem();
        assertFalse(UltraCanonItem.isCharged(canon));
        use(world, canon);
        world.tick(25);
        world.player.releaseUsingItem();
        assertTrue(UltraCanonItem.isCharged(canon));
        assertEquals(1, paper.getCount());

        // A charged canon fires on a plain use with no hold. It leaves a plane within two blocks,
        // clears the charge, adds one damage and takes no second paper.
        assertEquals(InteractionResult.CONSUME, use(world, canon));
        PaperPlaneEntity plane = world.level.getEntitiesOfClass(PaperPlaneEntity.class, new AABB(world.player.blockPosition()).inflate(2)).getFirst();
        assertSame(world.player, plane.getOwner());
        assertEquals(PaperPlaneEntity.LAUNCH_SPEED, plane.getDeltaMovement().length(), 0.05);
        assertFalse(UltraCanonItem.isCharged(canon));
        assertEquals(1, canon.getDamageValue());
        assertEquals(1, paper.getCount());
    }
}
