// Stand-in for Minecraft's PlayerAdvancements: the advancement criteria a player has met.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> met = new HashMap<>();

    public boolean award(AdvancementHolder advancement, String criterion) {
        // Only records the criterion, where Minecraft also grants rewards and announces the
        // advancement once it is done.
        return advancement.criteria().containsKey(criterion) && met.computeIfAbsent(advancement.id(), k -> new HashSet<>()).add(criterion);
    }

    public boolean isDone(AdvancementHolder advancement) {
        return met.getOrDefault(advancement.id(), Set.of()).containsAll(advancement.criteria().keySet());
    }
}
