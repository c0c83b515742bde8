// Stand-in for Cobblemon's Marks: the mark registry, filled by the host as Cobblemon fills it from the data packs' marks.
package com.cobblemon.mod.common.api.mark;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class Marks {
    private static final Map<ResourceLocation, Mark> BY_ID = new ConcurrentHashMap<>();

    private Marks() {}

    public static Mark register(Mark mark) {
        BY_ID.put(mark.getIdentifier(), mark);
        return mark;
    }

    @Nullable
    public static Mark getByIdentifier(ResourceLocation identifier) { return BY_ID.get(identifier); }
}
