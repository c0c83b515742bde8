// Stand-in for Minecraft's ItemParser: reads an item argument, an item id with an optional component list
// "[ns:type=<snbt>,!ns:type]" (a value set, a component removed), decoding the values with the components' codecs.
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.serialization.Codec;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentPatch;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.nbt.TagParser;
import net.minecraft.resources.RegistryOps;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

public class ItemParser {
    private final HolderLookup.Provider registries;

    public ItemParser(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    public ItemResult parse(StringReader reader) throws CommandSyntaxException {
        ResourceLocation id = readId(reader);
        Holder<Item> item = registries.lookupOrThrow(Registries.ITEM).get(ResourceKey.create(Registries.ITEM, id))
                .orElseThrow(() -> new CommandSyntaxException("Unknown item '" + id + "'"));
        DataComponentPatch.Builder patch = DataComponentPatch.builder();
        if (reader.canRead() && reader.peek() == '[') {
            reader.skip();
            RegistryOps<Tag> ops = registries.createSerializationContext(NbtOps.INSTANCE);
            reader.skipWhitespace();
            while (reader.canRead() && reader.peek() != ']') {
                boolean removed = reader.peek() == '!';
                if (removed) reader.skip();
                ResourceLocation typeId = readId(reader);
                DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(typeId);
                if (type == null) throw new CommandSyntaxException("Unknown component '" + typeId + "'");
                // A component named twice keeps only its last entry here, because the builder
                // overwrites it; Minecraft's item parser rejects a repeated component as an error.
                if (removed) {
                    patch.remove(type);
                } else {
                    reader.skipWhitespace();
                    if (!reader.canRead() || reader.read() != '=') throw new CommandSyntaxException("Expected '=' after " + typeId);
                    set(patch, type, new TagParser(reader).readValue(), ops);
                }
                reader.skipWhitespace();
                if (!reader.canRead() || reader.peek() != ',') break;
                reader.skip();
                reader.skipWhitespace();
            }
            if (!reader.canRead() || reader.read() != ']') throw new CommandSyntaxException("Expected ']' in " + reader.getString());
        }
        return new ItemResult(item, patch.build());
    }

    private static <T> void set(DataComponentPatch.Builder patch, DataComponentType<T> type, Tag value, RegistryOps<Tag> ops)
            throws CommandSyntaxException {
        Codec<T> codec = type.codec();
        if (codec == null) throw new CommandSyntaxException("Component " + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type) + " is not saved");
        T decoded = codec.parse(ops, value).result()
                .orElseThrow(() -> new CommandSyntaxException("Malformed component " + BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type)));
        patch.set(type, decoded);
    }

    private static ResourceLocation readId(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && (Character.isLetterOrDigit(reader.peek()) || "_-.:/".indexOf(reader.peek()) >= 0)) reader.skip();
        ResourceLocation id = ResourceLocation.tryParse(reader.getString().substring(start, reader.getCursor()));
        if (id == null || start == reader.getCursor()) throw new CommandSyntaxException("Invalid id at position " + start + ": " + reader.getString());
        return id;
    }

    public record ItemResult(Holder<Item> item, DataComponentPatch components) {
    }
}
