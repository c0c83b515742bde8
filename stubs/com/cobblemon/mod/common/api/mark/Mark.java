// Stand-in for Cobblemon's Mark: a mark or ribbon a Pokémon can hold.
package com.cobblemon.mod.common.api.mark;

import net.minecraft.resources.ResourceLocation;

public class Mark {
    private final ResourceLocation identifier;

    public Mark(ResourceLocation identifier) {
        this.identifier = identifier;
    }

    public ResourceLocation getIdentifier() { return identifier; }
}
