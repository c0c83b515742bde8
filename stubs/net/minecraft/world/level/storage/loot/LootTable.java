// Stand-in for Minecraft's LootTable: pools of weighted item entries, read from a data pack's loot_table/*.json:
// {"pools": [{"rolls": n | {"min": a, "max": b}, "entries": [{"type": "minecraft:item", "name": "ns:item",
// "weight": w, "functions": [{"function": "minecraft:set_count", "count": n | {"min": a, "max": b}}], "conditions":
// [{"condition": "minecraft:block_state_property", "block": "ns:block", "properties": {"name": "value"}}]}]}]}.
package net.minecraft.world.level.storage.loot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;

public final class LootTable {
    public static final LootTable EMPTY = new LootTable(List.of());

    private record Range(int min, int max) {
        int roll(RandomSource random) { return min >= max ? min : min + random.nextInt(max - min + 1); }

        static Range of(JsonElement json) {
            if (json.isJsonObject()) {
                JsonObject range = json.getAsJsonObject();
                return new Range(range.get("min").getAsInt(), range.get("max").getAsInt());
            }
            return new Range(json.getAsInt(), json.getAsInt());
        }
    }

    /**
     * The entry "type" is never read, so every entry is taken as an item, unlike Minecraft, which
     * also has tag, loot table and empty entries.
     */
    private record Entry(Item item, int weight, Range count, Predicate<LootParams> condition) {
    }

    private record Pool(Range rolls, List<Entry> entries) {
    }

    private final List<Pool> pools;

    private LootTable(List<Pool> pools) { this.pools = pools; }

    public static LootTable fromJson(JsonObject json) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement poolJson : json.has("pools") ? json.getAsJsonArray("pools").asList() : List.<JsonElement>of()) {
            JsonObject pool = poolJson.getAsJsonObject();
            List<Entry> entries = new ArrayList<>();
            for (JsonElement entryJson : pool.getAsJsonArray("entries")) {
                JsonObject entry = entryJson.getAsJsonObject();
                Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(entry.get("name").getAsString()));
                if (item == null) throw new IllegalArgumentException("Unknown item " + entry.get("name"));
                Range count = new Range(1, 1);
                if (entry.has("functions")) {
                    for (JsonElement function : entry.getAsJsonArray("functions")) {
                        // Only set_count is applied, and every other function is skipped without
                        // error, unlike Minecraft, which applies them all.
                        if (function.getAsJsonObject().get("function").getAsString().endsWith("set_count")) {
                            count = Range.of(function.getAsJsonObject().get("count"));
                        }
                    }
                }
                Predicate<LootParams> condition = params -> true;
                for (JsonElement test : entry.has("conditions") ? entry.getAsJsonArray("conditions").asList() : List.<JsonElement>of()) {
                    condition = condition.and(condition(test.getAsJsonObject()));
                }
                entries.add(new Entry(item, entry.has("weight") ? entry.get("weight").getAsInt() : 1, count, condition));
            }
            // Pool bonus_rolls, conditions and functions are not read, nor are table-level
            // functions, unlike Minecraft.
            pools.add(new Pool(Range.of(pool.get("rolls")), entries));
        }
        return new LootTable(pools);
    }

    /** A block state condition: the roll's block state is of that block, with those property values. */
    private static Predicate<LootParams> condition(JsonObject json) {
        String type = json.get("condition").getAsString();
        // Any other kind of condition throws here, where Minecraft supports many.
        if (!type.endsWith("block_state_property")) throw new IllegalArgumentException("Unsupported loot condition " + type);
        Block block = BuiltInRegistries.BLOCK.get(ResourceLocation.parse(json.get("block").getAsString()));
        if (block == null) throw new IllegalArgumentException("Unknown block " + json.get("block"));
        Map<String, JsonElement> properties = json.has("properties") ? json.getAsJsonObject("properties").asMap() : Map.of();
        return params -> {
            BlockState state = params.getParameter(LootContextParams.BLOCK_STATE);
            return state != null && state.is(block) && properties.entrySet().stream().allMatch(wanted -> {
                Property<?> property = block.getStateDefinition().getProperty(wanted.getKey());
                return property != null && property.getValue(wanted.getValue().getAsString()).map(state.getValue(property)::equals).orElse(false);
            });
        };
    }

    /** Rolls every pool its number of times; each roll picks one entry by weight among those whose conditions hold. */
    public List<ItemStack> getRandomItems(LootParams params) {
        RandomSource random = params.getLevel().getRandom();
        List<ItemStack> out = new ArrayList<>();
        for (Pool pool : pools) {
            List<Entry> entries = pool.entries().stream().filter(entry -> entry.condition().test(params)).toList();
            int total = entries.stream().mapToInt(Entry::weight).sum();
            for (int roll = pool.rolls().roll(random); roll > 0 && total > 0; roll--) {
                int pick = random.nextInt(total);
                for (Entry entry : entries) {
                    pick -= entry.weight();
                    if (pick < 0) {
                        // The stack is not split at the item's max stack size, unlike Minecraft.
                        out.add(new ItemStack(entry.item(), entry.count().roll(random)));
                        break;
                    }
                }
            }
        }
        return out;
    }
}
