/*
 * Starts a BlockWorld and checks the mod's registration. The static holders must be the same
 * objects the built-in registries return under cobblesafari ids. Blocks must link to their items,
 * and the block entity type must accept its block. Block tags, nested ones included, must load
 * from the mod's data, and the custom obstacles stat must add up.
 */
package teltero.cobblesafari.init;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.advancement.ModCriteria;
import teltero.cobblesafari.block.BlockWorld;

class RegistrationTest {
    @TempDir
    Path gameDir;

    /**
     * Every id in this test is in the cobblesafari namespace.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath("cobblesafari", path);
    }

    @Test
    void theStartRegistersBlocksItemsTypesAndTheirData() {
        BlockWorld world = BlockWorld.start(gameDir);
        assertSame(ModBlocks.BELLTOWER_BEAM, BuiltInRegistries.BLOCK.get(id("belltower_beam")));
        // A block and its item must link both ways, so asItem returns the registered item.
        assertSame(ModItems.BELLTOWER_BRIDGE, ModBlocks.BELLTOWER_BRIDGE.asItem());
        assertSame(ModItems.ULTRASPACE_SEEDS, ModBlocks.ULTRASPACE_CROP.asItem());
        assertTrue(BuiltInRegistries.ITEM.containsKey(id("lost_item_shine")));
        assertSame(ModItems.RAINBOW_FEATHER, BuiltInRegistries.ITEM.get(id("rainbow_feather")));
        assertSame(ModItems.ROTOM_PHONE, BuiltInRegistries.ITEM.get(id("rotom_phone")));
        // The lost-item block entity type accepts the lost-item block's state.
        assertTrue(ModBlockEntities.LOST_ITEM.isValid(ModBlocks.LOST_ITEM.defaultBlockState()));
        assertSame(ModFeatures.PLACE_ON_GROUND, BuiltInRegistries.TREE_DECORATOR_TYPE.get(id("place_on_ground")));
        assertSame(ModCriteria.HAUNTED_MONITOR_FREED, BuiltInRegistries.TRIGGER_TYPES.get(id("haunted_monitor_freed")));
        assertSame(ModComponents.LOST_ITEM_TEMPLATE, BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("lost_item_template")));
        // Tags come from the mod's data, nested tags included.
        assertTrue(ModBlocks.ULTRASPACE_SAND_PATH.defaultBlockState().is(ModBlockTags.LOWERED_SUPPORTS));
        assertTrue(ModBlocks.ULTRASPACE_SAND.defaultBlockState().is(ModBlockTags.ULTRASPACE_PLANT_SUPPORTS));
        assertFalse(ModBlocks.ULTRASPACE_SAND.defaultBlockState().is(ModBlockTags.LOWERED_SUPPORTS));

        assertTrue(BuiltInRegistries.CUSTOM_STAT.containsKey(ModStats.OBSTACLES_CLEARED));
        // addAndGet returns the running total, 3 and then 3 + 2 = 5.
        assertEquals(3, ModStats.addAndGet(world.player, ModStats.OBSTACLES_CLEARED, 3));
        assertEquals(5, ModStats.addAndGet(world.player, ModStats.OBSTACLES_CLEARED, 2));
    }
}
