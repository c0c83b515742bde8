// Stand-in for Cobblemon's FormData: one form of a species, with its hitbox, types and learnset.
package com.cobblemon.mod.common.pokemon;

import java.util.ArrayList;
import java.util.List;

import com.cobblemon.mod.common.api.pokemon.moves.Learnset;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.api.types.ElementalTypes;
import net.minecraft.world.entity.EntityDimensions;

public class FormData {
    private final EntityDimensions hitbox;
    private final List<ElementalType> types = new ArrayList<>(List.of(ElementalTypes.INSTANCE.get("normal")));
    private final Learnset moves = new Learnset();

    public FormData(EntityDimensions hitbox) {
        this.hitbox = hitbox;
    }

    public EntityDimensions getHitbox() { return hitbox; }
    public Learnset getMoves() { return moves; }
    public List<ElementalType> getTypes() { return List.copyOf(types); }

    /** The form's one or two types, as the species data gives them. */
    public FormData setTypes(ElementalType... types) {
        this.types.clear();
        this.types.addAll(List.of(types));
        return this;
    }
}
