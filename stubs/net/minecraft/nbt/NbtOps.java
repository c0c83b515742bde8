// Stand-in for Minecraft's NbtOps: the codecs' view of NBT tags.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

public final class NbtOps implements DynamicOps<Tag> {
    public static final NbtOps INSTANCE = new NbtOps();
    /**
     * This empty compound is what empty() and a failed convertFrom give here, whereas Minecraft's
     * NbtOps uses the end tag as its empty value.
     */
    private static final Tag EMPTY = new CompoundTag();

    private NbtOps() {}

    @Override public Tag empty() { return EMPTY; }

    @Override
    public Tag createNumeric(Number value) {
        // Picks the tag type from the boxed class, so an Integer becomes an int tag; Minecraft's
        // createNumeric always makes a double tag and leaves typed tags to createInt and its
        // siblings.
        byte id = value instanceof Byte ? Tag.TAG_BYTE : value instanceof Short ? Tag.TAG_SHORT : value instanceof Integer ? Tag.TAG_INT
                : value instanceof Long ? Tag.TAG_LONG : value instanceof Float ? Tag.TAG_FLOAT : Tag.TAG_DOUBLE;
        return new NumericTag(id, value);
    }

    @Override public Tag createBoolean(boolean value) { return new NumericTag(Tag.TAG_BYTE, (byte) (value ? 1 : 0)); }
    @Override public Tag createString(String value) { return StringTag.valueOf(value); }

    @Override
    public Tag createList(List<Tag> values) {
        ListTag out = new ListTag();
        out.addAll(values);
        return out;
    }

    @Override
    public Tag createMap(Map<String, Tag> entries) {
        CompoundTag out = new CompoundTag();
        entries.forEach(out::put);
        return out;
    }

    @Override
    public DataResult<Number> getNumberValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsNumber()) : DataResult.error(() -> "Not a number: " + input);
    }

    @Override
    public DataResult<Boolean> getBooleanValue(Tag input) {
        return input instanceof NumericTag n ? DataResult.success(n.getAsByte() != 0) : DataResult.error(() -> "Not a boolean: " + input);
    }

    @Override
    public DataResult<String> getStringValue(Tag input) {
        return input instanceof StringTag s ? DataResult.success(s.getAsString()) : DataResult.error(() -> "Not a string: " + input);
    }

    @Override
    public DataResult<List<Tag>> getList(Tag input) {
        return input instanceof ListTag list ? DataResult.success(new ArrayList<>(list)) : DataResult.error(() -> "Not a list: " + input);
    }

    @Override
    public DataResult<Map<String, Tag>> getMap(Tag input) {
        if (!(input instanceof CompoundTag compound)) return DataResult.error(() -> "Not a map: " + input);
        Map<String, Tag> out = new LinkedHashMap<>();
        for (String key : compound.getAllKeys()) out.put(key, compound.get(key));
        return DataResult.success(out);
    }

    /** The same value written by another format's ops; NBT ops (such as registry ops over NBT) get the tag itself. */
    @SuppressWarnings("unchecked")
    public <U> U convertTo(DynamicOps<U> ops, Tag tag) {
        if (ops.empty() instanceof Tag) return (U) tag;
        if (tag instanceof NumericTag n) return ops.createNumeric(n.getAsNumber());
        if (tag instanceof StringTag s) return ops.createString(s.getAsString());
        if (tag instanceof ListTag list) {
            List<U> out = new ArrayList<>();
            for (Tag item : list) out.add(convertTo(ops, item));
            return ops.createList(out);
        }
        if (tag instanceof CompoundTag compound) {
            Map<String, U> out = new LinkedHashMap<>();
            for (String key : compound.getAllKeys()) out.put(key, convertTo(ops, compound.get(key)));
            return ops.createMap(out);
        }
        // Byte-array and int-array tags end here as ops.empty(), whereas Minecraft turns them into
        // the target format's byte and int lists.
        return ops.empty();
    }

    /** A tag holding what another format's value holds. */
    public <U> Tag convertFrom(DynamicOps<U> ops, U value) {
        if (value instanceof Tag tag) return tag;
        DataResult<Map<String, U>> map = ops.getMap(value);
        if (map.isSuccess()) {
            CompoundTag out = new CompoundTag();
            map.getOrThrow().forEach((k, v) -> out.put(k, convertFrom(ops, v)));
            return out;
        }
        DataResult<List<U>> list = ops.getList(value);
        if (list.isSuccess()) {
            List<Tag> out = new ArrayList<>();
            list.getOrThrow().forEach(v -> out.add(convertFrom(ops, v)));
            return createList(out);
        }
        DataResult<String> string = ops.getStringValue(value);
        if (string.isSuccess()) return createString(string.getOrThrow());
        DataResult<Number> number = ops.getNumberValue(value);
        if (number.isSuccess()) return createNumeric(number.getOrThrow());
        DataResult<Boolean> bool = ops.getBooleanValue(value);
        return bool.isSuccess() ? createBoolean(bool.getOrThrow()) : EMPTY;
    }
}
