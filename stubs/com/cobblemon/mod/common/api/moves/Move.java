// Stand-in for Cobblemon's Move: a move a Pokémon knows.
package com.cobblemon.mod.common.api.moves;

import net.minecraft.network.chat.MutableComponent;

public class Move {
    private final MoveTemplate template;

    public Move(MoveTemplate template) {
        this.template = template;
    }

    public MoveTemplate getTemplate() { return template; }
    public String getName() { return template.getName(); }
    public MutableComponent getDisplayName() { return template.getDisplayName(); }
}
