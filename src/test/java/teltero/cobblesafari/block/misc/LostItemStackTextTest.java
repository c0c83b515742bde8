/*
 * Tests LostItemStackText, which turns an item stack's components into command-style text and
 * back. writeComponents renders only how the stack differs from its item's defaults, and parse
 * rebuilds a stack from an item id, that text and a count. The tests also require that any unknown
 * id or malformed text raises CommandSyntaxException.
 */
package teltero.cobblesafari.block.misc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.CustomData;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import teltero.cobblesafari.TestServer;

class LostItemStackTextTest {
    @TempDir
    Path gameDir;

    @Test
    void aStacksComponentTextReadsBackIntoTheSameStack() throws CommandSyntaxException {
        HolderLookup.Provider registries = TestServer.start(gameDir).server.registryAccess();
        ItemStack hoe = new ItemStack(Items.IRON_HOE);
        // An unmodified stack has no component changes, so its text is empty.
        assertEquals("", LostItemStackText.writeComponents(hoe, registries));
        hoe.setDamageValue(3);
        CompoundTag data = new CompoundTag();
        data.putByte("a", (byte) 1);
        data.putString("b", "say \"hi\"");
        data.putIntArray("c", new int[] {1, 2});
        data.putLong("big key", 5L);
        hoe.set(DataComponents.CUSTOM_DATA, CustomData.of(data));
        // Removing a default component is written as a negated entry, here
        // !minecraft:max_stack_size.
        hoe.remove(DataComponents.MAX_STACK_SIZE);

        String text = LostItemStackText.writeComponents(hoe, registries);
        // The expected text covers SNBT rules: quotes inside strings are escaped, a key containing
        // a space is quoted, int arrays carry the I; prefix, and bytes and longs get the b and L
        // suffixes.
        assertEquals("[minecraft:custom_data={a:1b,b:\"say \\\"hi\\\"\",c:[I;1,2],\"big key\":5L},!minecraft:max_stack_size,"
                + "minecraft:damage=3]", text);
        // The count is passed in on its own and is not part of the text.
        ItemStack back = LostItemStackText.parse("minecraft:iron_hoe", text, 2, registries);
        assertTrue(ItemStack.isSameItemSameComponents(hoe, back));
        assertEquals(2, back.getCount());
        // Spaces around the id are trimmed, and bare text without brackets is accepted here,
        // setting the max stack size to 16.
        assertEquals(16, LostItemStackText.parse(" minecraft:stick ", "minecraft:max_stack_size=16", 1, registries).getMaxStackSize());
        // Blank text means no changes, so the stick keeps its default max stack size of 64.
        assertEquals(64, LostItemStackText.parse("minecraft:stick", " ", 1, registries).getMaxStackSize());
    }

    @Test
    void unknownIdsAndMalformedComponentTextAreRefused() {
        HolderLookup.Provider registries = TestServer.start(gameDir).server.registryAccess();
        // The bad pairs are an unknown item, a component with an empty value, an unknown
        // component, a value of the wrong type, an unclosed compound, and a list mixing a number
        // with a string.
        for (String[] bad : new String[][] {{"minecraft:nope", ""}, {"minecraft:stick", "[minecraft:damage=]"},
                {"minecraft:stick", "minecraft:nope=1"}, {"minecraft:stick", "[minecraft:damage=\"x\"]"},
                {"minecraft:stick", "[minecraft:custom_data={a:1]"}, {"minecraft:stick", "[minecraft:custom_data={l:[1,\"x\"]}]"}}) {
            // bad[1] serves as the failure message, so a failing case names its text.
            assertThrows(CommandSyntaxException.class, () -> LostItemStackText.parse(bad[0], bad[1], 1, registries), bad[1]);
        }
    }
}
