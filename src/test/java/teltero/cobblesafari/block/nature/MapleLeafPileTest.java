package teltero.cobblesafari.block.nature;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;

class MapleLeafPileTest {
    @TempDir
    Path gameDir;

    @Test
    void pilesStackSlowWalkersDecayInRainAndGrowWithBoneMeal() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.place(ModBlocks.RED_MAPLE_LEAF_PILE, pos);
        world.use(new ItemStack(ModBlocks.RED_MAPLE_LEAF_PILE), pos, Direction.UP);
        assertEquals(2, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        world.use(new ItemStack(Items.BONE_MEAL), pos, Direction.UP);
        assertEquals(3, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        // Deep piles slow whoever stands in them, horizontally only; the piles have no collision.
        world.level.setBlockAndUpdate(pos, world.state(pos).setValue(MapleLeafPileBlock.LAYERS, 8));
        assertTrue(world.state(pos).getCollisionShape(world.level, pos).isEmpty());
        world.player.moveTo(0.5, 64, 0.5, 0, 0);
        world.player.setDeltaMovement(1, -0.5, 1);
        world.tick(1);
        assertEquals(0.7, world.player.getDeltaMovement().x, 1e-6);
        assertEquals(-0.5, world.player.getDeltaMovement().y, 1e-9);

        // Rain takes a layer on a random tick, but never the last one.
        world.level.setWeatherParameters(0, 6000, true, false);
        world.state(pos).randomTick(world.level, pos, BlockWorld.lowestRolls());
        assertEquals(7, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));
        world.level.setBlockAndUpdate(pos, world.state(pos).setValue(MapleLeafPileBlock.LAYERS, 1));
        world.state(pos).randomTick(world.level, pos, BlockWorld.lowestRolls());
        assertEquals(1, world.state(pos).getValue(MapleLeafPileBlock.LAYERS));

        // Losing its ground removes the pile.
        world.set(pos.below(), Blocks.AIR);
        assertTrue(world.state(pos).isAir());
    }

    @Test
    void deepPilesSoftenLongFalls() {
        assertEquals(1.0f, MapleLeafPileBlock.fallSofteningFactor(4));
        assertEquals(0.9f, MapleLeafPileBlock.fallSofteningFactor(6), 1e-6);
        assertEquals(0.8f, MapleLeafPileBlock.fallSofteningFactor(MapleLeafPileBlock.MAX_LAYERS), 1e-6);
    }
}
