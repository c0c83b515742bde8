/*
 * Exercises the server handlers for config saves sent from block screens: portal spawner, poke
 * statue, creative statue, boss mimic and lost item. Each test places its block at POS on stone.
 * It first sends saves that must be ignored, such as a player too far away, the wrong game mode,
 * the wrong position, a missing tool, a glazed statue or a Safari dimension. Then it sends one
 * save that must apply and reads the result back from the block entity. The last test checks the
 * per-dimension block breaking and elytra bans directly.
 */
package teltero.cobblesafari.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.block.csboss.CsBossMimicBlockEntity;
import teltero.cobblesafari.block.dungeon.PortalSpawnerBlockEntity;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.config.SafariTimerConfig;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.manager.BannedItemsManager;

class ConfigServerHandlersTest {
    /**
     * Every block under test sits here, with stone directly below at POS.below().
     */
    private static final BlockPos POS = new BlockPos(0, 64, 0);

    @TempDir
    Path gameDir;

    /**
     * Lays stone under POS, then places the block at POS with the world's place helper, and
     * returns the same world so a call can wrap start().
     */
    private static BlockWorld placed(BlockWorld world, Block block) {
        world.set(POS.below(), Blocks.STONE);
        world.place(block, POS);
        return world;
    }

    /** Stands the player {@code blocks} away from POS along z. */
    private static void standAt(ServerPlayer player, int blocks) {
        // x and y sit at the centre of POS, so distance to POS grows with blocks alone. For
        // example, 8 puts the player at z 8.5, which every handler here refuses. 7 and 2 are
        // accepted.
        player.moveTo(0.5, 64, blocks + 0.5, 0, 0);
    }

    private static SavePortalSpawnerConfigPayload portalSave(BlockPos pos, String destination) {
        // Every field is fixed and the lifespan is 45. An applied save moves lifespanSeconds from
        // its default of 1800 to 45, which is how the test tells an applied save from an ignored
        // one.
        return new SavePortalSpawnerConfigPayload(pos, false, destination, 45, 0, 60, 0, 0, 1);
    }

    @Test
    void portalSpawnerSavesNeedACreativePlayerNearASpawnerAndKeepItsDestinationWhenTheNewOneIsNoDungeon() {
        BlockWorld world = placed(BlockWorld.start(gameDir).creative(), ModBlocks.PORTAL_SPAWNER);
        PortalSpawnerBlockEntity spawner = (PortalSpawnerBlockEntity) world.level.getBlockEntity(POS);
        ServerPlayer player = world.player;

        // Eight blocks away is out of reach: the lifespan stays at its 1800 default.
        standAt(player, 8);
        PortalSpawnerConfigServerHandler.handleSave(player, portalSave(POS, ""));
        assertEquals(1800, spawner.createOpenPayload(world.level).lifespanSeconds());
        standAt(player, 7);
        // In reach, but aimed at the stone below, which holds no spawner. The next save comes from
        // survival at the right position. Neither may touch the spawner, as the assert after them
        // shows.
        PortalSpawnerConfigServerHandler.handleSave(player, portalSave(POS.below(), ""));
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        PortalSpawnerConfigServerHandler.handleSave(player, portalSave(POS, ""));
        assertEquals(1800, spawner.createOpenPayload(world.level).lifespanSeconds());

        // A sub-dungeon or an unknown id is no destination; the rest of the save still applies.
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // The lifespan of 45 applies even though the dungeon id is refused as a destination and
        // the destination stays empty.
        PortalSpawnerConfigServerHandler.handleSave(player, portalSave(POS, "dungeon_ultraspace"));
        assertEquals(45, spawner.createOpenPayload(world.level).lifespanSeconds());
        assertEquals("", spawner.getDestination());
        // An unknown id padded with spaces is refused the same way.
        PortalSpawnerConfigServerHandler.handleSave(player, portalSave(POS, " nowhere "));
        assertEquals("", spawner.getDestination());
    }

    private static SavePokeStatueConfigPayload statueSave(BlockPos pos, String species) {
        // Only the position and species vary. The other fields are fixed, so the species read back
        // alone shows whether a save applied.
        return new SavePokeStatueConfigPayload(pos, 0, species, 1, 1.0F, -1, "", 0.0F, true, 1.0F, true, false);
    }

    @Test
    void statueSavesNeedTheToolOrCreativeTheLowerUnglazedHalfAndADimensionWhereBlocksMayBeBroken() {
        BlockWorld world = placed(BlockWorld.start(gameDir), ModBlocks.POKESTATUE);
        AbstractPokeStatueBlockEntity statue = (AbstractPokeStatueBlockEntity) world.level.getBlockEntity(POS);
        ServerPlayer player = world.player;
        // Two blocks is within reach, unlike the eight used below.
        standAt(player, 2);

        // A survival player without the tool is refused. The next lines add the tool in the off
        // hand, which the later accepted save shows is enough.
        PokeStatueConfigServerHandler.handleSave(player, statueSave(POS, "eevee"));
        player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(ModItems.TINKHAMMER));
        // POS.above() is refused as a target: saves must name the statue's lower block.
        PokeStatueConfigServerHandler.handleSave(player, statueSave(POS.above(), "eevee"));
        standAt(player, 8);
        PokeStatueConfigServerHandler.handleSave(player, statueSave(POS, "eevee"));
        assertEquals("", statue.getSpecies());
        standAt(player, 2);
        PokeStatueConfigServerHandler.handleSave(player, statueSave(POS, "eevee"));
        assertEquals("eevee", statue.getSpecies());

        // Using honeycomb on the statue glazes it. After that, a save from an in-range player
        // holding the tool is refused, and the species stays eevee.
        world.use(new ItemStack(Items.HONEYCOMB), POS, Direction.NORTH);
        PokeStatueConfigServerHandler.handleSave(player, statueSave(POS, "ditto"));
        assertEquals("eevee", statue.getSpecies());

        // In the Safari, only a creative player re-carves a statue.
        ServerLevel safari = new ServerLevel(world.test.server,
                ResourceKey.create(Registries.DIMENSION, SafariTimerConfig.getSafariDimensionRL()));
        safari.setBlock(POS, ModBlocks.POKESTATUE.defaultBlockState(), Block.UPDATE_CLIENTS);
        // A fresh player in that level, in range and holding the tool in the main hand. Until
        // switched to creative, their save is refused, so the dimension alone blocks it.
        ServerPlayer visitor = new ServerPlayer(world.test.server, safari, UUID.randomUUID(), "Visitor");
        standAt(visitor, 2);
        visitor.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TINKHAMMER));
        AbstractPokeStatueBlockEntity safariStatue = (AbstractPokeStatueBlockEntity) safari.getBlockEntity(POS);
        PokeStatueConfigServerHandler.handleSave(visitor, statueSave(POS, "eevee"));
        assertEquals("", safariStatue.getSpecies());
        visitor.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        PokeStatueConfigServerHandler.handleSave(visitor, statueSave(POS, "eevee"));
        assertEquals("eevee", safariStatue.getSpecies());
    }

    @Test
    void creativeStatuesTakeSavesFromCreativePlayersOnly() {
        // The player is then dropped to survival with the tool in hand. That is enough for a plain
        // statue, but this statue keeps its empty species until the player is creative.
        BlockWorld world = placed(BlockWorld.start(gameDir).creative(), ModBlocks.CREATIVE_STATUE);
        AbstractPokeStatueBlockEntity statue = (AbstractPokeStatueBlockEntity) world.level.getBlockEntity(POS);
        standAt(world.player, 2);
        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(ModItems.TINKHAMMER));

        PokeStatueConfigServerHandler.handleSave(world.player, statueSave(POS, "eevee"));
        assertEquals("", statue.getSpecies());
        world.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        PokeStatueConfigServerHandler.handleSave(world.player, statueSave(POS, "eevee"));
        assertEquals("eevee", statue.getSpecies());
    }

    @Test
    void mimicSavesNeedACreativePlayerNearAMimic() {
        BlockWorld world = placed(BlockWorld.start(gameDir).creative(), ModBlocks.CSBOSS_MIMIC);
        CsBossMimicBlockEntity mimic = (CsBossMimicBlockEntity) world.level.getBlockEntity(POS);
        // This one payload serves both the out-of-reach and the survival attempts. Neither sets
        // the mimic id.
        SaveCsBossMimicConfigPayload save = new SaveCsBossMimicConfigPayload(POS, "minecraft:stone", "", 2);

        standAt(world.player, 8);
        CsBossMimicConfigServerHandler.handleSave(world.player, save);
        standAt(world.player, 2);
        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        CsBossMimicConfigServerHandler.handleSave(world.player, save);
        world.player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // POS.below() holds stone, not a mimic, so even a creative player in reach changes
        // nothing.
        CsBossMimicConfigServerHandler.handleSave(world.player, new SaveCsBossMimicConfigPayload(POS.below(), "minecraft:stone", "", 2));
        assertEquals("", mimic.getMimicBlockId());

        // Mode indexes wrap: 5 is the third mode, SWAP.
        CsBossMimicConfigServerHandler.handleSave(world.player, new SaveCsBossMimicConfigPayload(POS, "minecraft:stone", "", 5));
        assertEquals("minecraft:stone", mimic.getMimicBlockId());
        // The wrapped mode lands in the block's state as the SWAP property, not only in the block
        // entity.
        assertTrue(world.state(POS).getValue(CsBossMimicBlock.SWAP));
    }

    @Test
    void lostItemSavesNeedACreativePlayerNearItAndATableAndItemThatExist() {
        BlockWorld world = BlockWorld.start(gameDir).creative();
        world.set(POS.below(), Blocks.STONE);
        // Using the lost item's item on the stone's top face places the block at POS. The item is
        // looked up by id in the item registry.
        world.use(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "lost_item"))),
                POS.below(), Direction.UP);
        LostItemBlockEntity lostItem = (LostItemBlockEntity) world.level.getBlockEntity(POS);
        ServerPlayer player = world.player;

        standAt(player, 8);
        LostItemConfigServerHandler.handleSave(player, lostSave("", "minecraft:stick"));
        standAt(player, 2);
        player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        LostItemConfigServerHandler.handleSave(player, lostSave("", "minecraft:stick"));
        player.gameMode.changeGameModeForPlayer(GameType.CREATIVE);
        // A loot table id that resolves to nothing makes the handler send the bad_loot_table
        // message.
        LostItemConfigServerHandler.handleSave(player, lostSave("cobblesafari:lost_item/nothing", "minecraft:stick"));
        assertEquals("gui.cobblesafari.lost_item.bad_loot_table", lastChat(player));
        // A valid table with an unknown item gets bad_item. The mode is still MODE_POOLS
        // afterwards, so none of the refused saves applied.
        LostItemConfigServerHandler.handleSave(player, lostSave("cobblesafari:lost_item/balls", "minecraft:nope"));
        assertEquals("gui.cobblesafari.lost_item.bad_item", lastChat(player));
        assertEquals(LostItemBlockEntity.MODE_POOLS, lostItem.getMode());

        // Padded table ids are trimmed before they are stored. A valid table with an empty item
        // switches the block to MODE_ITEM.
        LostItemConfigServerHandler.handleSave(player, lostSave(" cobblesafari:lost_item/balls ", ""));
        assertEquals(LostItemBlockEntity.MODE_ITEM, lostItem.getMode());
        assertEquals("cobblesafari:lost_item/balls", lostItem.createOpenPayload().lootTable());
    }

    private static String lastChat(ServerPlayer player) {
        // Reads the last packet sent to this player, casts it to a system chat packet, and returns
        // its translation key.
        return TestServer.key(((ClientboundSystemChatPacket) player.connection.sentPackets().getLast()).content());
    }

    private static SaveLostItemConfigPayload lostSave(String lootTable, String item) {
        // Every save targets POS with fixed counts. Only the loot table and item ids vary between
        // calls.
        return new SaveLostItemConfigPayload(POS, "rubbles", 2, lootTable, 1, 3, item, "", 1);
    }

    @Test
    void theSafariAndTheDungeonsBanBlockBreakingAndElytraWhileOtherDimensionsAllowThem() {
        // Dimension keys are built straight from ids, so the checks need no loaded level.
        ResourceKey<Level> safari = ResourceKey.create(Registries.DIMENSION, SafariTimerConfig.getSafariDimensionRL());
        ResourceKey<Level> dungeon = ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse("cobblesafari:dungeon_ultraspace"));
        // The Safari and a dungeon both ban breaking and elytra. The overworld still allows
        // breaking, and the nether allows elytra.
        for (ResourceKey<Level> banned : List.of(safari, dungeon)) {
            assertFalse(BannedItemsManager.isBlockBreakingAllowed(banned));
            assertFalse(BannedItemsManager.isElytraAllowed(banned));
        }
        assertTrue(BannedItemsManager.isBlockBreakingAllowed(Level.OVERWORLD));
        assertTrue(BannedItemsManager.isElytraAllowed(Level.NETHER));
    }
}
