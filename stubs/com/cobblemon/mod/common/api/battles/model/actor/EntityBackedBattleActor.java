// Stand-in for Cobblemon's EntityBackedBattleActor: a fighter that is an entity in the world.
package com.cobblemon.mod.common.api.battles.model.actor;

import net.minecraft.world.entity.LivingEntity;
import org.jetbrains.annotations.Nullable;

public interface EntityBackedBattleActor<T extends LivingEntity> {
    @Nullable T getEntity();
}
