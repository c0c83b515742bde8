/*
 * Exercises the ultra space plants in a throwaway world from BlockWorld.start, driving blocks
 * through player use, random ticks and bonemeal, then reading back block states, drops and health.
 * The first test takes a crop from seed to harvest. The second checks how the grown plant and the
 * bonsai attach to their supports. The third covers crystal growth under crystallized sand and
 * hoeing sand into path and pattern. Each test starts its own world in the per-test temporary game
 * directory, so no state carries between them.
 */
package teltero.cobblesafari.block.ultraspace;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AmethystClusterBlock;
import net.minecraft.world.level.block.BonemealableBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.phys.AABB;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.base.CheckersPatterned;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;

class UltraspacePlantsTest {
    @TempDir
    Path gameDir;

    @Test
    void cropsGrowHurtAndAreHarvestedIntoGrownPlants() {
        // The player faces north here, and the harvest below expects the grown plant to face
        // south, the opposite way.
        BlockWorld world = BlockWorld.start(gameDir).facing(Direction.NORTH);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.FARMLAND);
        // Using the seeds on the top face of the farmland plants the crop in the space above it,
        // at pos.
        world.use(new ItemStack(ModItems.ULTRASPACE_SEEDS), pos.below(), Direction.UP);
        UltraCropBlock crop = (UltraCropBlock) ModBlocks.ULTRASPACE_CROP;
        assertTrue(world.state(pos).is(crop));
        assertTrue(crop.getCloneItemStack(world.level, pos, world.state(pos)).is(ModItems.ULTRASPACE_SEEDS));
        assertEquals("Young Ultra Space Crop", crop.displayName(world.state(pos)).getString());
        // An empty hand on a young crop does nothing, so the harvest further down only happens
        // once the crop is at its maximum age.
        assertEquals(InteractionResult.PASS, world.use(ItemStack.EMPTY, pos, Direction.UP));

        // A grown crop of a dangerous kind hurts whoever stands in it.
        world.level.setBlockAndUpdate(pos, crop.getStateForAge(crop.getMaxAge()));
        // The player stands inside the crop's block space for the next tick; 20 is full health, so
        // any lower value shows damage.
        world.player.moveTo(0.5, 64, 0.5, Direction.NORTH.toYRot(), 0);
        world.tick(1);
        assertTrue(world.player.getHealth() < 20);

        // The same empty-hand use that passed on the young crop now harvests it: the block becomes
        // a sunken, floor-mounted grown plant facing south, and fruit drops within one block of
        // it.
        world.use(ItemStack.EMPTY, pos, Direction.UP);
        BlockState grown = world.state(pos);
        assertTrue(grown.is(ModBlocks.ULTRASPACE_GROWN_PLANT));
        assertEquals(AttachFace.FLOOR, grown.getValue(UltraGrownPlantBlock.FACE));
        assertEquals(Direction.SOUTH, grown.getValue(UltraGrownPlantBlock.FACING));
        assertTrue(grown.getValue(UltraGrownPlantBlock.SUNKEN));
        assertTrue(world.level.getEntitiesOfClass(ItemEntity.class, new AABB(pos).inflate(1)).stream()
                .anyMatch(item -> item.getItem().is(ModItems.ULTRASPACE_FRUIT)));
    }

    @Test
    void grownPlantsAndBonsaiHangOnTheirSupports() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos stone = new BlockPos(0, 64, 0);
        world.set(stone, Blocks.STONE);
        // Plain stone is no support for the grown plant, so placing it there fails outright.
        assertEquals(InteractionResult.FAIL, world.use(new ItemStack(ModBlocks.ULTRASPACE_GROWN_PLANT), stone, Direction.UP));

        BlockPos sand = new BlockPos(3, 64, 0);
        world.set(sand.below(), Blocks.STONE);
        world.set(sand, ModBlocks.ULTRASPACE_SAND);
        // Clicking the east face of the sand puts the plant in the space east of it, mounted on
        // the wall and facing east.
        world.use(new ItemStack(ModBlocks.ULTRASPACE_GROWN_PLANT), sand, Direction.EAST);
        BlockState wall = world.state(sand.east());
        assertEquals(AttachFace.WALL, wall.getValue(UltraGrownPlantBlock.FACE));
        assertEquals(Direction.EAST, wall.getValue(UltraGrownPlantBlock.FACING));
        // Facing east it hangs on the west wall of its space, against the sand.
        assertEquals(0.0, wall.getShape(world.level, sand.east()).bounds().minX, 1e-9);
        // Removing the sand leaves the plant without support, and it is gone at once.
        world.set(sand, Blocks.AIR);
        assertTrue(world.state(sand.east()).isAir());

        BlockPos stem = new BlockPos(6, 64, 0);
        world.set(stem.below(), Blocks.STONE);
        world.place(ModBlocks.ULTRASPACE_BONSAI_STEM, stem);
        BlockState stemState = world.state(stem);
        BonemealableBlock growable = (BonemealableBlock) ModBlocks.ULTRASPACE_BONSAI_STEM;
        // With BlockWorld.lowestRolls() the bonemeal check on the stem passes; performBonemeal
        // then swaps the stem for a bonsai that keeps the stem's facing.
        assertTrue(growable.isBonemealSuccess(world.level, BlockWorld.lowestRolls(), stem, stemState));
        growable.performBonemeal(world.level, world.level.getRandom(), stem, stemState);
        assertTrue(world.state(stem).is(ModBlocks.ULTRASPACE_BONSAI));
        assertEquals(stemState.getValue(UltraGrownPlantBlock.FACING), world.state(stem).getValue(UltraGrownPlantBlock.FACING));
    }

    @Test
    void crystallizedSandGrowsCrystalsAndHoesTurnSandToPathAndPattern() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos sand = new BlockPos(0, 70, 0);
        world.set(sand, ModBlocks.ULTRASPACE_CRYSTALLIZED_SAND);
        // A random tick on the crystallized sand grows a crystal in the air below it, hanging
        // downward and dry.
        world.state(sand).randomTick(world.level, sand, BlockWorld.lowestRolls());
        BlockState crystal = world.state(sand.below());
        assertTrue(crystal.is(ModBlocks.ULTRASPACE_CRYSTAL));
        assertEquals(Direction.DOWN, crystal.getValue(AmethystClusterBlock.FACING));
        assertFalse(crystal.getValue(AmethystClusterBlock.WATERLOGGED));
        // With water below instead, the crystal grown there takes the water and is waterlogged.
        world.set(sand.below(), Blocks.WATER);
        world.state(sand).randomTick(world.level, sand, BlockWorld.lowestRolls());
        BlockState wet = world.state(sand.below());
        assertTrue(wet.getValue(AmethystClusterBlock.WATERLOGGED));
        // A block holding water is left alone.
        world.level.setBlockAndUpdate(sand.below(), wet.setValue(AmethystClusterBlock.FACING, Direction.UP));
        world.state(sand).randomTick(world.level, sand, BlockWorld.lowestRolls());
        assertEquals(Direction.UP, world.state(sand.below()).getValue(AmethystClusterBlock.FACING));

        BlockPos pos = new BlockPos(5, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.set(pos, ModBlocks.ULTRASPACE_SAND);
        // A stick leaves the sand as it is; only the hoe changes it.
        world.use(new ItemStack(Items.STICK), pos, Direction.UP);
        assertTrue(world.state(pos).is(ModBlocks.ULTRASPACE_SAND));
        ItemStack hoe = new ItemStack(Items.IRON_HOE);
        // The first hoe use turns sand into path and costs the hoe one point of durability; a
        // second use on the path turns it into the patterned block.
        world.use(hoe, pos, Direction.UP);
        assertTrue(world.state(pos).is(ModBlocks.ULTRASPACE_SAND_PATH));
        assertEquals(1, hoe.getDamageValue());
        world.use(hoe, pos, Direction.UP);
        assertTrue(world.state(pos).is(ModBlocks.ULTRASPACE_SAND_PATTERN));
        // After a tick, the pattern's ALT value matches CheckersPatterned.isAlt for this position
        // in XYZ_EVEN mode.
        world.tick(1);
        assertEquals(CheckersPatterned.isAlt(pos, CheckersPatterned.Mode.XYZ_EVEN), world.state(pos).getValue(CheckersPatterned.ALT));
    }
}
