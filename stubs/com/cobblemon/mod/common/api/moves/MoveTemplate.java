// Stand-in for Cobblemon's MoveTemplate: a move as its data defines it (name, type, category, power).
package com.cobblemon.mod.common.api.moves;

import com.cobblemon.mod.common.api.moves.categories.DamageCategory;
import com.cobblemon.mod.common.api.types.ElementalType;
import com.cobblemon.mod.common.pokemon.Pokemon;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class MoveTemplate {
    private final String name;
    private final ElementalType elementalType;
    private final DamageCategory damageCategory;
    private final double power;

    public MoveTemplate(String name, ElementalType elementalType, DamageCategory damageCategory, double power) {
        this.name = name;
        this.elementalType = elementalType;
        this.damageCategory = damageCategory;
        this.power = power;
    }

    public String getName() { return name; }
    public ElementalType getElementalType() { return elementalType; }
    /** The move's type as this Pokémon uses it; the stand-in's moves never change type. */
    public ElementalType getEffectiveElementalType(Pokemon pokemon) { return elementalType; }
    public DamageCategory getDamageCategory() { return damageCategory; }
    public double getPower() { return power; }
    public MutableComponent getDisplayName() { return Component.translatable("cobblemon.move." + name); }

    public Move create() { return new Move(this); }
}
