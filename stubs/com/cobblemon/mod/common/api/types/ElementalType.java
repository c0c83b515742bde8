// Stand-in for Cobblemon's ElementalType: one of the eighteen Pokémon types.
package com.cobblemon.mod.common.api.types;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class ElementalType {
    private final String name;

    ElementalType(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    /** The id Showdown knows it by, the lowercase name. */
    public String getShowdownId() { return name; }
    public MutableComponent getDisplayName() { return Component.translatable("cobblemon.type." + name); }

    @Override
    public String toString() { return name; }
}
