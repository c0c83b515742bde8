// Stand-in for Cobblemon's FormData: one form of a species, with its hitbox.
package com.cobblemon.mod.common.pokemon;

import net.minecraft.world.entity.EntityDimensions;

public class FormData {
    private final EntityDimensions hitbox;

    public FormData(EntityDimensions hitbox) {
        this.hitbox = hitbox;
    }

    public EntityDimensions getHitbox() { return hitbox; }
}
