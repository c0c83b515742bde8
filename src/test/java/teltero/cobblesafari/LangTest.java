/*
 * Checks that the mod's language file is loaded and complete. It first opens the onboarding screen
 * for a joined client player and compares two widgets' shown text, found by translation key, with
 * their English wording, which only matches if the key was resolved through the file. It then
 * collects the key of every block, item, entity type, effect and custom stat the mod registers,
 * plus the keys built from its enums, and asserts that Language has each one.
 */
package teltero.cobblesafari;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import host.ExampleHost;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.block.dungeon.PortalSpawnerMode;
import teltero.cobblesafari.block.dungeon.PortalSpawnerStatus;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.block.pokestatue.PokeStatueVariant;
import teltero.cobblesafari.objectives.TaskType;
import teltero.cobblesafari.onboarding.OnboardingService;

class LangTest {
    @TempDir
    Path gameDir;

    @Test
    void screensReadTheLangFileWhichNamesEveryRegisteredThingAndEveryBuiltKey() {
        OnboardingService.open(ExampleHost.joinClientPlayer(TestServer.start(gameDir).server, "Tester", true));
        var screen = Minecraft.getInstance().screen;
        // The widget is found by key, yet its shown text is the English wording, so the key really
        // resolved rather than falling back to the key text.
        assertEquals("Save", TestServer.widget(screen, Button.class, "gui.cobblesafari.onboarding.save").getMessage().getString());
        assertEquals("Ultra Beasts", TestServer.widget(screen, Checkbox.class, "gui.cobblesafari.onboarding.addon.ultra_beasts")
                .getMessage().getString());

        // The names of what the mod registers, then the keys that the code builds from its enums.
        List<String> keys = new ArrayList<>();
        for (Block block : BuiltInRegistries.BLOCK) {
            // Blocks are checked by description id; items go through the stack's hover name, so an
            // item is checked by the key it actually shows.
            if (own(BuiltInRegistries.BLOCK.getKey(block))) keys.add(block.getDescriptionId());
        }
        for (Item item : BuiltInRegistries.ITEM) {
            if (own(BuiltInRegistries.ITEM.getKey(item))) keys.add(TestServer.key(new ItemStack(item).getHoverName()));
        }
        // toLanguageKey joins the prefix, namespace and path with dots, giving
        // entity.cobblesafari.<path> for each of the mod's entity ids.
        BuiltInRegistries.ENTITY_TYPE.keySet().stream().filter(LangTest::own).forEach(id -> keys.add(id.toLanguageKey("entity")));
        BuiltInRegistries.MOB_EFFECT.keySet().stream().filter(LangTest::own).forEach(id -> keys.add(id.toLanguageKey("effect")));
        BuiltInRegistries.CUSTOM_STAT.keySet().stream().filter(LangTest::own).forEach(id -> keys.add(id.toLanguageKey("stat")));
        for (TaskType task : TaskType.values()) keys.add("cobblesafari.objectives.task." + task.id());
        for (PortalSpawnerMode mode : PortalSpawnerMode.values()) keys.add(mode.translationKey());
        for (PortalSpawnerStatus status : PortalSpawnerStatus.values()) keys.add(status.translationKey());
        for (LostItemSkin skin : LostItemSkin.values()) keys.add("gui.cobblesafari.lost_item.skin." + skin.getSerializedName());
        for (PokeStatueVariant variant : PokeStatueVariant.values()) {
            // Each statue variant has one value key for each of the modes 0 to 3.
            for (int mode = 0; mode < 4; mode++) keys.add(variant.modeValueKey(mode));
        }
        // Comparing against an empty list makes a failure print every missing key at once instead
        // of stopping at the first.
        assertEquals(List.of(), keys.stream().filter(key -> !Language.getInstance().has(key)).toList());
    }

    /**
     * Keeps only the mod's own namespace, so vanilla and other mods' entries in the shared
     * registries are left out.
     */
    private static boolean own(ResourceLocation id) {
        return id.getNamespace().equals("cobblesafari");
    }
}
