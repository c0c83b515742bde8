// Stand-in for Cobblemon's Moves: the move registry, filled by the host as Cobblemon fills it from its data.
package com.cobblemon.mod.common.api.moves;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;

public final class Moves {
    public static final Moves INSTANCE = new Moves();
    private final Map<String, MoveTemplate> byName = new ConcurrentHashMap<>();

    private Moves() {}

    public MoveTemplate register(MoveTemplate template) {
        byName.put(template.getName(), template);
        return template;
    }

    @Nullable
    public static MoveTemplate getByName(String name) { return INSTANCE.byName.get(name.toLowerCase(Locale.ROOT)); }
}
