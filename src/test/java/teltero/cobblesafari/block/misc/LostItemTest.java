/*
 * Tests lost item blocks: placing them from skin items, configuring them with templates and held
 * items, and claiming them. A block entity keeps each block's mode, its loot and the players who
 * have already claimed it. A template can be filled from a block while sneaking and then applied
 * to another block. Claims happen by use, or by walking in for the SHINE skin, and each player can
 * claim a block only once. Results are checked through block-state properties, the player's
 * inventory and the translation key of the last chat message.
 */
package teltero.cobblesafari.block.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModComponents;
import teltero.cobblesafari.init.ModItems;

class LostItemTest {
    @TempDir
    Path gameDir;

    /**
     * The item is looked up in the item registry as cobblesafari:<itemName()> for the given skin.
     */
    private static ItemStack skinItem(LostItemSkin skin) {
        return new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", skin.itemName())));
    }

    /**
     * Returns the translation key of the newest message, assuming it is a MutableComponent.
     */
    private static String lastMessage(BlockWorld world) {
        var messages = world.player.receivedMessages();
        return ((MutableComponent) messages.get(messages.size() - 1)).getKey();
    }

    @Test
    void templatesCopyConfigurationsAndPlayersClaimOnce() {
        // Creative mode is on for the configuring steps, and the test switches to survival before
        // claiming.
        BlockWorld world = BlockWorld.start(gameDir).creative();
        BlockPos first = new BlockPos(0, 64, 0);
        BlockPos second = new BlockPos(4, 64, 0);
        // Sand path ground makes the placed block LOWERED, while stone ground leaves it unlowered.
        world.set(first.below(), ModBlocks.ULTRASPACE_SAND_PATH);
        world.set(second.below(), Blocks.STONE);
        world.use(skinItem(LostItemSkin.CLASSIC), first.below(), Direction.UP);
        world.use(skinItem(LostItemSkin.RUBBLES), second.below(), Direction.UP);
        assertEquals(LostItemSkin.CLASSIC, world.state(first).getValue(LostItemBlock.SKIN));
        assertTrue(world.state(first).getValue(LostItemBlock.LOWERED));
        assertFalse(world.state(second).getValue(LostItemBlock.LOWERED));

        // A template holding "single item" mode switches the first item to it.
        ItemStack template = new ItemStack(ModItems.LOST_ITEM_TEMPLATE);
        world.use(template, first, Direction.UP);
        // A template with no stored configuration changes nothing and reports template_empty.
        assertEquals("gui.cobblesafari.lost_item.template_empty", lastMessage(world));
        CompoundTag config = new CompoundTag();
        // The template's configuration is a CustomData tag using the keys Mode and Skin.
        config.putInt("Mode", LostItemBlockEntity.MODE_ITEM);
        config.putString("Skin", "classic");
        template.set(ModComponents.LOST_ITEM_TEMPLATE, CustomData.of(config));
        world.use(template, first, Direction.UP);
        assertEquals(LostItemBlockEntity.MODE_ITEM, ((LostItemBlockEntity) world.level.getBlockEntity(first)).getMode());

        // Sneaking with an item sets it as the loot; sneaking with the template copies the whole configuration.
        world.player.setShiftKeyDown(true);
        // While sneaking, using a held stack of three diamonds makes them the block's loot.
        world.use(new ItemStack(Items.DIAMOND, 3), first, Direction.UP);
        assertEquals("gui.cobblesafari.lost_item.loot_item_set", lastMessage(world));
        world.use(template, first, Direction.UP);
        // Sneaking with the template reads the block's configuration into it, and isFoil shows the
        // template now holds data.
        assertTrue(template.isFoil());
        world.player.setShiftKeyDown(false);
        // Without sneaking, the template writes its configuration onto the second block, which
        // takes the CLASSIC skin and now has an item.
        world.use(template, second, Direction.UP);
        assertEquals(LostItemSkin.CLASSIC, world.state(second).getValue(LostItemBlock.SKIN));
        assertTrue(world.state(second).getValue(LostItemBlock.HAS_ITEM));

        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        // The claim in survival puts all three diamonds into hotbar slot 0 and records the
        // player's UUID on the block.
        world.use(ItemStack.EMPTY, second, Direction.UP);
        assertTrue(world.player.getInventory().getItem(0).is(Items.DIAMOND));
        assertEquals(3, world.player.getInventory().getItem(0).getCount());
        assertTrue(((LostItemBlockEntity) world.level.getBlockEntity(second)).hasClaimed(world.player.getUUID()));
        world.use(ItemStack.EMPTY, second, Direction.UP);
        // A second claim by the same player is refused with already_claimed.
        assertEquals("gui.cobblesafari.lost_item.already_claimed", lastMessage(world));
        assertTrue(world.player.getInventory().getItem(1).isEmpty());
    }

    @Test
    void shineItemsAreClaimedByWalkingIntoThem() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.use(skinItem(LostItemSkin.SHINE), pos.below(), Direction.UP);
        LostItemBlockEntity lostItem = (LostItemBlockEntity) world.level.getBlockEntity(pos);
        CompoundTag config = new CompoundTag();
        config.putInt("Mode", LostItemBlockEntity.MODE_ITEM);
        config.putString("LootItem", "minecraft:diamond");
        // readConfig sets the mode and loot item directly, without going through a template.
        lostItem.readConfig(config, world.level.registryAccess());

        // The player is moved into the block's space, and one tick is enough for the contact claim
        // to give the diamond.
        world.player.moveTo(0.5, 64, 0.5, 0, 0);
        world.tick(1);
        assertTrue(world.player.getInventory().getItem(0).is(Items.DIAMOND));
        assertTrue(lostItem.hasClaimed(world.player.getUUID()));
    }

    @Test
    void aDefaultItemGivesLootFromItsPools() {
        BlockWorld world = BlockWorld.start(gameDir);
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.use(skinItem(LostItemSkin.RUBBLES), pos.below(), Direction.UP);
        // A RUBBLES block with no configuration still gives loot when used, drawn from its loot
        // pools, and reports claimed.
        world.use(ItemStack.EMPTY, pos, Direction.UP);
        assertEquals("gui.cobblesafari.lost_item.claimed", lastMessage(world));
        assertFalse(world.player.getInventory().getItem(0).isEmpty());
    }
}
