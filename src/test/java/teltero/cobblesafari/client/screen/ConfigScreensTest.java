/*
 * Drives four block configuration screens end to end on a world started on the client. Each test
 * places a block or item, opens its screen by using the block, and fills widgets found by
 * translation key or label through the TestServer helpers and Tab presses. It then presses save
 * and ticks once so the server can apply the change. Results are read from the block entity, or by
 * using the block again and reading the last payload the server sent, which carries the stored
 * settings. Each test expects the screen to be closed right after save, and the stored values to
 * be readable after that single tick.
 */
package teltero.cobblesafari.client.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockPoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Species;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;
import teltero.cobblesafari.block.BlockWorld;
import teltero.cobblesafari.block.csboss.CsBossMimicBlock;
import teltero.cobblesafari.block.csboss.CsBossMimicBlockEntity;
import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;
import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;
import teltero.cobblesafari.init.ModBlocks;
import teltero.cobblesafari.init.ModItems;
import teltero.cobblesafari.network.OpenLostItemConfigPayload;
import teltero.cobblesafari.network.OpenPortalSpawnerConfigPayload;

class ConfigScreensTest {
    /**
     * Key code passed to Screen.keyPressed to move focus to the next input field; the scan code
     * and modifiers are always 0 in these tests.
     */
    private static final int TAB = 258;

    @TempDir
    Path gameDir;

    /** Places {@code block} at (0, 64, 0) and stands the player two blocks from it. */
    private static BlockPos placeNear(BlockWorld world, Block block) {
        // Stone goes under the block so it has something to rest on. The player at (0.5, 64, 2.5)
        // stands two blocks south of the block's centre, which keeps it within reach for
        // world.use.
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        world.place(block, pos);
        world.player.moveTo(0.5, 64, 2.5, 0, 0);
        return pos;
    }

    @Test
    void aPortalSpawnersScreenOpensFromItAndItsSaveRetimesIt() {
        String key = "gui.cobblesafari.portal_spawner.";
        BlockWorld world = BlockWorld.startOnClient(gameDir).creative();
        BlockPos pos = placeNear(world, ModBlocks.PORTAL_SPAWNER);

        // Using the block with an empty hand on its top face opens the screen; the next assertion
        // fails if no screen, or a different one, is shown.
        world.use(ItemStack.EMPTY, pos, Direction.UP);
        Screen screen = assertInstanceOf(PortalSpawnerConfigScreen.class, Minecraft.getInstance().screen);
        // One toggle of the checkbox and one press of the mode button give the values read back
        // below: enabled true and RANDOM_INTERVAL.
        TestServer.widget(screen, Checkbox.class, key + "enabled").onPress();
        TestServer.widget(screen, CycleButton.class, key + "mode").onPress();
        // Tab steps through the fields the random-interval mode shows: lifespan, then the two bounds.
        screen.keyPressed(TAB, 0, 0);
        TestServer.type(screen, "45");
        screen.keyPressed(TAB, 0, 0);
        // The first bound gets 900 and the second 60, a reversed range whose stored order is
        // checked at the end.
        TestServer.type(screen, "900");
        screen.keyPressed(TAB, 0, 0);
        TestServer.type(screen, "60");
        TestServer.widget(screen, Button.class, key + "save").onPress();
        // Save closes the screen; the tick lets the server handle the sent update before the block
        // is used again.
        assertNull(Minecraft.getInstance().screen);
        world.tick(1);

        world.use(ItemStack.EMPTY, pos, Direction.UP);
        // Using the block again makes the server send an OpenPortalSpawnerConfigPayload, so the
        // last sent payload reads back what the save stored; the cast fails if some other payload
        // came last.
        OpenPortalSpawnerConfigPayload reopened = (OpenPortalSpawnerConfigPayload) world.player.connection.sentPayloads().getLast();
        assertTrue(reopened.enabled());
        assertEquals(PortalSpawnerMode.RANDOM_INTERVAL.ordinal(), reopened.mode());
        assertEquals(45, reopened.lifespanSeconds());
        // The reversed range is stored the right way round.
        assertEquals(60, reopened.minIntervalSeconds());
        assertEquals(900, reopened.maxIntervalSeconds());
    }

    @Test
    void aStatuesScreenOpensForItsToolAndItsSaveReshapesTheStatue() {
        BlockWorld world = BlockWorld.startOnClient(gameDir);
        ResourceLocation pikachu = ResourceLocation.fromNamespaceAndPath("cobblemon", "pikachu");
        // Registers a species and a model so the statue screen has animations to list. One
        // animation object backs all three entries: a standing pose clip, a portrait pose entry
        // named cry, and a model-level faint.
        PokemonSpecies.INSTANCE.register(new Species(pikachu, true, Set.of()));
        BedrockAnimation idle = new BedrockAnimation("animation.pikachu.ground_idle", true, 2.0, Map.of());
        PosableModel model = new PosableModel();
        model.getPoses().put("standing", new Pose(Set.of(PoseType.STAND), Map.of(), List.of(new BedrockPoseAnimation(idle))));
        model.getPoses().put("portrait", new Pose(Set.of(PoseType.PORTRAIT), Map.of("cry", idle), List.of()));
        model.getAnimations().put("faint", idle);
        VaryingModelRepository.INSTANCE.register(pikachu, model, ResourceLocation.fromNamespaceAndPath("cobblemon", "textures/pikachu.png"));
        BlockPos lower = placeNear(world, ModBlocks.POKESTATUE);

        // The tinkhammer is used on the block above the placed position, while the block entity is
        // later read from the placed position itself.
        world.use(new ItemStack(ModItems.TINKHAMMER), lower.above(), Direction.NORTH);
        Screen screen = assertInstanceOf(PokeStatueConfigScreen.class, Minecraft.getInstance().screen);
        // The species field has the focus; the species' animations are listed sorted after the default:
        // cry (portrait pose), faint (model), ground_idle (a pose's clip). Going back from the default wraps to the last.
        TestServer.type(screen, "pikachu");
        // Buttons are picked by label and by their index among same-labelled buttons. The second
        // '<' steps the animation back to ground_idle, and the first '>' is pressed once; the end
        // state checked is ground_idle with mode 1.
        TestServer.buttons(screen, "<").get(1).onPress();
        TestServer.buttons(screen, ">").get(0).onPress();
        screen.keyPressed(TAB, 0, 0);
        // 1.5 becomes the scale and "#ff8800" the colour, which is stored as the int 0xFF8800 with
        // no alpha byte.
        TestServer.type(screen, "1.5");
        screen.keyPressed(TAB, 0, 0);
        TestServer.type(screen, "#ff8800");
        TestServer.widget(screen, Button.class, "gui.cobblesafari.pokestatue.confirm").onPress();
        assertNull(Minecraft.getInstance().screen);
        world.tick(1);

        AbstractPokeStatueBlockEntity statue = (AbstractPokeStatueBlockEntity) world.level.getBlockEntity(lower);
        assertEquals("pikachu", statue.getSpecies());
        assertEquals("ground_idle", statue.getAnimation());
        assertEquals(1, statue.getMode());
        assertEquals(1.5F, statue.getScale());
        assertEquals(0xFF8800, statue.getColor());
    }

    @Test
    void aMimicsScreenOpensForACreativePlayerAndItsSaveRetargetsIt() {
        String key = "gui.cobblesafari.csboss_mimic.";
        BlockWorld world = BlockWorld.startOnClient(gameDir).creative();
        BlockPos pos = placeNear(world, ModBlocks.CSBOSS_MIMIC);

        world.use(ItemStack.EMPTY, pos, Direction.UP);
        Screen screen = assertInstanceOf(CsBossMimicConfigScreen.class, Minecraft.getInstance().screen);
        // The surrounding spaces are typed on purpose: the stored id is expected trimmed to
        // minecraft:stone.
        TestServer.type(screen, " minecraft:stone ");
        screen.keyPressed(TAB, 0, 0);
        // The second field gets an id that names no registered block. The save still goes through,
        // with only that field emptied and a chat message sent.
        TestServer.type(screen, "cobblesafari:no_such_block");
        // One press of the mode button is expected to leave the block state's mode at
        // SHOW_IN_BATTLE.
        TestServer.widget(screen, CycleButton.class, key + "mode").onPress();
        TestServer.widget(screen, Button.class, key + "save").onPress();
        world.tick(1);

        CsBossMimicBlockEntity mimic = (CsBossMimicBlockEntity) world.level.getBlockEntity(pos);
        assertEquals("minecraft:stone", mimic.getMimicBlockId());
        // The id is not only kept as text; it is also resolved to a stone block state.
        assertTrue(mimic.getResolvedMimicState().is(Blocks.STONE));
        // An id that names no block is dropped, and the player told.
        assertEquals("", mimic.getBattleMimicBlockId());
        assertEquals("cobblesafari.csboss.mimic.bad_block",
                TestServer.key(Minecraft.getInstance().gui.getChat().allMessages().getLast()));
        assertEquals(CsBossMimicBlock.Mode.SHOW_IN_BATTLE, CsBossMimicBlock.Mode.of(world.state(pos)));
    }

    @Test
    void aLostItemsScreenOpensForACreativePlayerAndASurvivalClaimFollowsItsSave() {
        String key = "gui.cobblesafari.lost_item.";
        BlockWorld world = BlockWorld.startOnClient(gameDir).creative();
        BlockPos pos = new BlockPos(0, 64, 0);
        world.set(pos.below(), Blocks.STONE);
        // The block is placed by using the lost_item item, looked up in the item registry by id,
        // on the stone's top face, which puts it at pos.
        world.use(new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath("cobblesafari", "lost_item"))),
                pos.below(), Direction.UP);
        world.player.moveTo(0.5, 64, 2.5, 0, 0);

        world.use(ItemStack.EMPTY, pos, Direction.UP);
        Screen screen = assertInstanceOf(LostItemConfigScreen.class, Minecraft.getInstance().screen);
        // One press of the first '>' changes the skin to the one the readback expects, classic.
        TestServer.buttons(screen, ">").get(0).onPress();
        // Two presses of the mode button reach the mode value 2 seen in the readback.
        TestServer.widget(screen, CycleButton.class, key + "mode").onPress();
        TestServer.widget(screen, CycleButton.class, key + "mode").onPress();
        // The loot table has the focus; Tab steps through the rolls, then the item's id, components and count.
        TestServer.type(screen, "cobblesafari:lost_item/balls");
        // After each Tab the next value is typed: rolls 2 and 4, the item id, the component text,
        // then the count 5.
        for (String text : List.of("2", "4", "minecraft:stick", "[minecraft:max_stack_size=16]", "5")) {
            screen.keyPressed(TAB, 0, 0);
            TestServer.type(screen, text);
        }
        TestServer.widget(screen, Button.class, key + "save").onPress();
        world.tick(1);

        world.use(ItemStack.EMPTY, pos, Direction.UP);
        OpenLostItemConfigPayload reopened = (OpenLostItemConfigPayload) world.player.connection.sentPayloads().getLast();
        assertEquals("classic", reopened.skin());
        assertEquals(2, reopened.mode());
        assertEquals("cobblesafari:lost_item/balls", reopened.lootTable());
        assertEquals(4, reopened.pools().maxRoll());
        assertEquals("[minecraft:max_stack_size=16]", reopened.itemComponents());
        // In survival the same use claims the item instead of opening the screen. Five sticks
        // arrive in slot 0 with a stack cap of 16, so the component text was parsed and applied.
        world.player.gameMode.changeGameModeForPlayer(GameType.SURVIVAL);
        world.use(ItemStack.EMPTY, pos, Direction.UP);
        ItemStack claimed = world.player.getInventory().getItem(0);
        assertTrue(claimed.is(Items.STICK));
        assertEquals(5, claimed.getCount());
        assertEquals(16, claimed.getMaxStackSize());
    }
}
