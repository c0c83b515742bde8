// Stand-in for Minecraft's ReloadableServerRegistries: the data packs' loot tables, read again on every reload.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.storage.loot.LootTable;

public final class ReloadableServerRegistries {
    private ReloadableServerRegistries() {}

    public static final class Holder {
        private final Map<ResourceLocation, LootTable> lootTables = new HashMap<>();

        public Holder(ResourceManager resources) {
            String root = "loot_table";
            for (Map.Entry<ResourceLocation, Resource> file : resources.listResources(root, id -> id.getPath().endsWith(".json")).entrySet()) {
                String path = file.getKey().getPath();
                ResourceLocation id = file.getKey().withPath(path.substring(root.length() + 1, path.length() - ".json".length()));
                try (Reader reader = file.getValue().openAsReader()) {
                    // A file that cannot be read throws here and ends the whole load, whereas the
                    // game logs a bad loot table and loads the rest.
                    lootTables.put(id, LootTable.fromJson(JsonParser.parseReader(reader).getAsJsonObject()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }

        /** The table of that id; an unknown id gives the empty table, as the game does. */
        public LootTable getLootTable(ResourceKey<LootTable> key) {
            return lootTables.getOrDefault(key.location(), LootTable.EMPTY);
        }
    }
}
