/*
 * Converts item stacks to and from text: writeComponents turns only a stack's component patch into
 * item-argument text, and parse joins an item id with such text and hands it to the vanilla item
 * parser to rebuild a stack. Both need a registry lookup provider, since component values are
 * encoded and decoded with registry-aware operations.
 */
package teltero.cobblesafari.block.misc;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DynamicOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.commands.arguments.item.ItemParser;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Text snapshots of stacks (id + component patch). */
public final class LostItemStackText {

    private LostItemStackText() {}

    /**
     * Component-patch text (SNBT) in item-argument form: {@code [type=value,!removed_type]}.
     * Empty string when the stack is empty or carries no component overrides.
     */
    public static String writeComponents(ItemStack stack, HolderLookup.Provider registries) {
        if (stack.isEmpty()) return "";
        // Registry-aware NBT ops let component values that point at registry entries be written by
        // their ids.
        RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
        List<String> entries = new ArrayList<>();
        for (Map.Entry<DataComponentType<?>, Optional<?>> entry : stack.getComponentsPatch().entrySet()) {
            ResourceLocation typeId = BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(entry.getKey());
            // A component type with no registry id can't be written, so it is skipped.
            if (typeId == null) continue;
            if (entry.getValue().isEmpty()) {
                entries.add("!" + typeId); // "!" prefix marks a removed component
                continue;
            }
            // The tag prints as SNBT. A value whose codec is missing or fails to encode is dropped
            // without error, so the text can hold fewer entries than the patch.
            encode(entry.getKey(), entry.getValue().get(), ops).ifPresent(tag -> entries.add(typeId + "=" + tag));
        }
        // For example, a patch that only removes minecraft:damage gives "[!minecraft:damage]".
        return entries.isEmpty() ? "" : "[" + String.join(",", entries) + "]";
    }

    /** Parses an id plus component text back into a stack (bracketed components optional; ids alone allowed). */
    public static ItemStack parse(String id, String componentsText, int count, HolderLookup.Provider registries)
            throws CommandSyntaxException {
        String text = componentsText.trim();
        // Bare text such as "minecraft:damage=3" becomes "[minecraft:damage=3]", so with id
        // "minecraft:stick" the reader sees "minecraft:stick[minecraft:damage=3]"; componentsText
        // must not be null.
        if (!text.isEmpty() && !text.startsWith("[")) text = "[" + text + "]";
        StringReader reader = new StringReader(id.trim() + text);
        ItemParser.ItemResult parsed = new ItemParser(registries).parse(reader);
        // The count comes from the caller, not the text; malformed text throws
        // CommandSyntaxException from the parser.
        return new ItemStack(parsed.item(), count, parsed.components());
    }

    @SuppressWarnings("unchecked")
    private static <T> Optional<Tag> encode(DataComponentType<T> type, Object value, DynamicOps<Tag> ops) {
        Codec<T> codec = type.codec();
        if (codec == null) return Optional.empty();
        // The cast holds because the value comes from the patch under this same type; result()
        // turns an encoding error into an empty Optional.
        return codec.encodeStart(ops, (T) value).result();
    }
}
