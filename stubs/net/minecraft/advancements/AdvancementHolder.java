// Stand-in for Minecraft's AdvancementHolder: an advancement with its id; done when all its criteria are met.
package net.minecraft.advancements;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public record AdvancementHolder(ResourceLocation id, Map<String, Criterion<?>> criteria) {
}
