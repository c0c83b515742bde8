// Stand-in for Minecraft's StructureTemplatePool: a data pack's weighted pieces (worldgen/template_pool/*.json:
// {"elements": [{"weight": w, "element": {"element_type": "minecraft:single_pool_element", "location": "ns:path"}}]}).
package net.minecraft.world.level.levelgen.structure.pools;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;

public class StructureTemplatePool {
    private final List<StructurePoolElement> templates = new ArrayList<>();

    public StructureTemplatePool(List<StructurePoolElement> weighted) {
        templates.addAll(weighted);
    }

    public static StructureTemplatePool fromJson(JsonObject json) {
        List<StructurePoolElement> weighted = new ArrayList<>();
        for (JsonElement entry : json.getAsJsonArray("elements")) {
            JsonObject element = entry.getAsJsonObject().getAsJsonObject("element");
            String type = element.get("element_type").getAsString();
            // Only single pool elements load here, and other element types throw. Each element's
            // processors and projection are ignored, unlike Minecraft's codec, which reads them.
            if (!type.endsWith("single_pool_element")) throw new IllegalArgumentException("Unsupported pool element " + type);
            SinglePoolElement single = new SinglePoolElement(ResourceLocation.parse(element.get("location").getAsString()));
            for (int i = entry.getAsJsonObject().get("weight").getAsInt(); i > 0; i--) weighted.add(single);
        }
        return new StructureTemplatePool(weighted);
    }

    /** One piece, each drawn as often as its weight. */
    public StructurePoolElement getRandomTemplate(RandomSource random) {
        return templates.get(random.nextInt(templates.size()));
    }

    public int size() { return templates.size(); }
}
