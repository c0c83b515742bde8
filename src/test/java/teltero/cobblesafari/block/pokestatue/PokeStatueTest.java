/*
 * Tests the two-block-high statue. Placing it fills the block above as well, and the statue's data
 * lives in one block entity in the lower half, which dataAt finds from either half. Configuring
 * clamps the scale to the variant's maximum. The tinkhammer opens a config screen through a
 * payload sent to the client, honeycomb glazes the statue so the screen no longer opens, and
 * breaking either half in survival removes both halves with a single drop.
 */
package teltero.cobblesafari.block.pokestatue;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.OpenPokeStatueConfigPayload;

class PokeStatueTest {
    @TempDir
    Path gameDir;

    @Test
    void statuesStandTwoHighOpenForTheirToolLockWhenGlazedAndBreakAsOne() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos lower = new BlockPos(0, 64, 0);
        world.set(lower.below(), Blocks.STONE);
        world.place(ModBlocks.POKESTATUE, lower);
        assertTrue(world.state(lower.above()).is(ModBlocks.POKESTATUE));
        // Asking dataAt from the upper half returns the very same block entity that sits at the
        // lower position.
        AbstractPokeStatueBlockEntity data = AbstractPokeStatueBlockEntity.dataAt(world.level, lower.above(), world.state(lower.above()));
        assertSame(world.level.getBlockEntity(lower), data);
        data.configure("pikachu", 2, 50.0F, -1, "", 0.5F, true, 1.0F, true, false);
        // Because 50.0 is above the STATUE variant's maximum scale, the configured scale is
        // clamped down to that maximum.
        assertEquals(PokeStatueVariant.STATUE.getMaxScale(), data.getScale());
        assertTrue(((PokeStatueBlockEntity) data).getMaterial().isHologram());

        world.use(ItemStack.EMPTY, lower.above(), Direction.NORTH);
        // Using the statue with an empty hand sends no payload.
        assertTrue(world.player.connection.sentPayloads().isEmpty());
        world.use(new ItemStack(ModItems.TINKHAMMER), lower.above(), Direction.NORTH);
        // Using the tinkhammer on the upper half sends an open-config payload that carries the
        // lower position and the configured species.
        OpenPokeStatueConfigPayload payload = (OpenPokeStatueConfigPayload) world.player.connection.sentPayloads().get(0);
        assertEquals(lower, payload.pos());
        assertEquals("pikachu", payload.species());

        world.use(new ItemStack(Items.HONEYCOMB), lower, Direction.NORTH);
        // Honeycomb used on the lower half shows up as GLAZED on the upper half.
        assertTrue(world.state(lower.above()).getValue(PokeStatueBlock.GLAZED));
        world.use(new ItemStack(ModItems.TINKHAMMER), lower, Direction.NORTH);
        // Once the statue is glazed, the tinkhammer sends nothing new, so the payload count stays
        // at 1.
        assertEquals(1, world.player.connection.sentPayloads().size());

        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        // Breaking the upper half in survival clears the lower half too, and exactly one statue
        // item drops nearby.
        world.player.gameMode.destroyBlock(lower.above());
        assertTrue(world.state(lower).isAir());
        long drops = world.level.getEntitiesOfClass(ItemEntity.class, new AABB(lower).inflate(2)).stream()
                .filter(item -> item.getItem().is(ModBlocks.POKESTATUE.asItem())).count();
        assertEquals(1, drops);
    }
}
