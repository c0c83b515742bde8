/*
 * Tests the haunted monitor against Cobblemon's monitor blocks. Using a haunted monitor turns it
 * into a damaged monitor that keeps its facing, releases a single level 20 Rotom in front of it
 * and grants the player the cobblesafari:haunted_monitor advancement. A random tick can turn a
 * plain monitor into a haunted one only at night, with a lit candle above, when the screen is not
 * the Porygon grid, and with a strike chance read from misc.json. That config file is written
 * before the tick test and deleted afterwards, with a reload each time.
 */
package teltero.cobblesafari.block.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import com.cobblemon.mod.common.CobblemonBlocks;
import com.cobblemon.mod.common.block.MonitorBlock;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CandleBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.neoforged.fml.loading.FMLPaths;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.init.ModBlocks;

class HauntedMonitorTest {
    @TempDir
    Path gameDir;

    @Test
    void usingAHauntedMonitorReleasesRotomAndAwardsTheAdvancement() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        // setBlockAndUpdate places the state directly, with its facing fixed to NORTH and no
        // placement logic run.
        world.level.setBlockAndUpdate(pos, ModBlocks.HAUNTED_MONITOR.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.NORTH));
        // The haunted monitor is used with an empty hand.
        world.use(ItemStack.EMPTY, pos, Direction.SOUTH);

        BlockState damaged = world.state(pos);
        assertTrue(damaged.is(CobblemonBlocks.DAMAGED_MONITOR));
        assertEquals(Direction.NORTH, damaged.getValue(HorizontalDirectionalBlock.FACING));
        // Rotom comes out one block in front of the screen, which faces away from FACING.
        var rotoms = world.level.getEntitiesOfClass(PokemonEntity.class, new AABB(pos.south()));
        assertEquals(1, rotoms.size());
        assertEquals("rotom", rotoms.get(0).getPokemon().getSpeciesName());
        assertEquals(20, rotoms.get(0).getPokemon().getLevel());
        // The advancement is fetched from the server by its id, and the player's progress on it
        // must be done.
        var advancement = world.test.server.getAdvancements().get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "haunted_monitor"));
        assertTrue(world.player.getAdvancements().isDone(advancement));
    }

    @Test
    void aCandleLitMonitorAtNightCanBeHauntedByItsRandomTicks() throws IOException {
        BlockWorld world = BlockWorld.start(gameDir);
        // The file goes under the FML config directory, in cobblesafari/misc.json. With a strike
        // chance of 1.0 the roll always passes, so only time, screen and candle decide the
        // outcome.
        Path config = FMLPaths.CONFIGDIR.get().resolve("cobblesafari").resolve("misc.json");
        Files.createDirectories(config.getParent());
        Files.writeString(config, "{\"hauntedMonitorStrikeChance\": 1.0}");
        // load must come after the write, because the value is read from the file.
        MiscConfig.load();
        try {
            BlockPos pos = new BlockPos(5, 64, 0);
            BlockState monitor = CobblemonBlocks.MONITOR.defaultBlockState().setValue(HorizontalDirectionalBlock.FACING, Direction.EAST);
            world.level.setBlockAndUpdate(pos, monitor);
            world.level.setBlockAndUpdate(pos.above(), Blocks.CANDLE.defaultBlockState().setValue(CandleBlock.LIT, true));
            // The monitor state has to tick randomly at all, or the game would never run the
            // haunting check on it.
            assertTrue(monitor.isRandomlyTicking());

            // At day time 6000, which is midday, a random tick leaves the monitor unchanged.
            world.level.setDayTime(6000);
            world.state(pos).randomTick(world.level, pos, world.level.getRandom());
            assertTrue(world.state(pos).is(CobblemonBlocks.MONITOR));

            world.level.setDayTime(18000);
            // At day time 18000, which is night, a monitor showing the PORYGON_GRID screen still
            // does not change.
            BlockState porygon = monitor.setValue(MonitorBlock.Companion.getSCREEN(), MonitorBlock.MonitorScreen.PORYGON_GRID);
            world.level.setBlockAndUpdate(pos, porygon);
            world.state(pos).randomTick(world.level, pos, world.level.getRandom());
            assertTrue(world.state(pos).is(CobblemonBlocks.MONITOR));

            // At night, with the default screen and the lit candle, the tick turns the monitor
            // haunted and keeps its EAST facing. A visual-only lightning bolt is found near the
            // candle.
            world.level.setBlockAndUpdate(pos, monitor);
            world.state(pos).randomTick(world.level, pos, world.level.getRandom());
            assertTrue(world.state(pos).is(ModBlocks.HAUNTED_MONITOR));
            assertEquals(Direction.EAST, world.state(pos).getValue(HorizontalDirectionalBlock.FACING));
            assertTrue(world.level.getEntitiesOfClass(LightningBolt.class, new AABB(pos.above()).inflate(0.5)).get(0).isVisualOnly());
        } finally {
            Files.delete(config);
            MiscConfig.load();
        }
    }
}
