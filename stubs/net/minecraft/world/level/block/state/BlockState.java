// Stand-in for Minecraft's BlockState: a block with one value for each of its properties.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import com.mojang.datafixers.util.Pair;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

public class BlockState extends BlockBehaviour.BlockStateBase {
    /** {"Name": "namespace:block", "Properties": {"name": "value"}}; missing properties keep their defaults. */
    public static final Codec<BlockState> CODEC = new Codec<>() {
        @Override
        public <T> DataResult<Pair<BlockState, T>> decode(DynamicOps<T> ops, T input) {
            return ops.getMap(input).flatMap(map -> {
                T name = map.get("Name");
                if (name == null) return DataResult.error(() -> "No key Name in " + map.keySet());
                return BuiltInRegistries.BLOCK.byNameCodec().parse(ops, name).flatMap(block -> {
                    BlockState state = block.defaultBlockState();
                    T props = map.get("Properties");
                    if (props != null) {
                        DataResult<Map<String, T>> entries = ops.getMap(props);
                        if (entries.isError()) return DataResult.error(() -> entries.error().orElseThrow().message());
                        for (Map.Entry<String, T> entry : entries.getOrThrow().entrySet()) {
                            Property<?> property = block.getStateDefinition().getProperty(entry.getKey());
                            Optional<String> value = ops.getStringValue(entry.getValue()).result();
                            // Decoding fails on a property the block lacks, on a value that is not
                            // a string, and on an unknown value. Minecraft's codec ignores unknown
                            // property names and falls back to the default value for a bad one.
                            if (property == null || value.isEmpty()) {
                                return DataResult.error(() -> "Unknown property " + entry.getKey() + " of " + block);
                            }
                            DataResult<BlockState> set = with(state, property, value.get());
                            if (set.isError()) return set.map(s -> Pair.of(s, input));
                            state = set.getOrThrow();
                        }
                    }
                    return DataResult.success(Pair.of(state, input));
                });
            });
        }

        @Override
        public <T> DataResult<T> encode(BlockState state, DynamicOps<T> ops, T prefix) {
            Map<String, T> out = new LinkedHashMap<>();
            out.put("Name", ops.createString(BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString()));
            if (!state.getValues().isEmpty()) {
                Map<String, T> props = new LinkedHashMap<>();
                state.getValues().forEach((property, value) -> props.put(property.getName(), ops.createString(name(property, value))));
                out.put("Properties", ops.createMap(props));
            }
            return DataResult.success(ops.createMap(out));
        }
    };

    BlockState(Block owner, Map<Property<?>, Comparable<?>> values, Map<Map<Property<?>, Comparable<?>>, BlockState> table) {
        super(owner, values, table);
    }

    @Override protected BlockState asState() { return this; }

    @SuppressWarnings("unchecked")
    private static <V extends Comparable<V>> String name(Property<V> property, Comparable<?> value) {
        return property.getName((V) value);
    }

    private static <V extends Comparable<V>> DataResult<BlockState> with(BlockState state, Property<V> property, String value) {
        return property.getValue(value).map(v -> DataResult.success(state.setValue(property, v)))
                .orElseGet(() -> DataResult.error(() -> "Unknown value " + value + " of " + property.getName()));
    }
}
