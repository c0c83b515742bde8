// Stand-in for Minecraft's ServerAdvancementManager: the advancements of the data packs (advancement/*.json), each
// {"criteria": {"name": {"trigger": "<trigger id>", "conditions": {...}}}}; done when every criterion is met.
package net.minecraft.server;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager(ResourceManager resources) {
        String root = "advancement";
        for (Map.Entry<ResourceLocation, Resource> file : resources.listResources(root, id -> id.getPath().endsWith(".json")).entrySet()) {
            String path = file.getKey().getPath();
            ResourceLocation id = file.getKey().withPath(path.substring(root.length() + 1, path.length() - ".json".length()));
            try (Reader reader = file.getValue().openAsReader()) {
                // Only "criteria" is read; the game also reads parent, display, rewards and
                // requirements, which this stub ignores.
                JsonObject criteria = JsonParser.parseReader(reader).getAsJsonObject().getAsJsonObject("criteria");
                Map<String, Criterion<?>> parsed = new LinkedHashMap<>();
                for (Map.Entry<String, JsonElement> entry : criteria.entrySet()) {
                    JsonObject criterion = entry.getValue().getAsJsonObject();
                    CriterionTrigger<?> trigger = BuiltInRegistries.TRIGGER_TYPES.get(ResourceLocation.parse(criterion.get("trigger").getAsString()));
                    // An unknown trigger here, or bad conditions in criterion, throws and stops
                    // the load, whereas the game logs that advancement and skips it.
                    if (trigger == null) throw new IllegalStateException("Unknown trigger in advancement " + id);
                    JsonElement conditions = criterion.has("conditions") ? criterion.get("conditions") : new JsonObject();
                    parsed.put(entry.getKey(), criterion(trigger, conditions, id));
                }
                advancements.put(id, new AdvancementHolder(id, parsed));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
    }

    private static <T extends CriterionTriggerInstance> Criterion<T> criterion(CriterionTrigger<T> trigger, JsonElement conditions,
                                                                              ResourceLocation id) {
        T instance = trigger.codec().parse(JsonOps.INSTANCE, conditions)
                .resultOrPartial(error -> { throw new IllegalStateException("Bad criterion in advancement " + id + ": " + error); })
                .orElseThrow();
        return new Criterion<>(trigger, instance);
    }

    public Collection<AdvancementHolder> getAllAdvancements() { return advancements.values(); }

    @Nullable public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
