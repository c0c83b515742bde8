// Stand-in for Cobblemon's SpawningInfluence: something that changes a spawner's spawns; every hook defaults to no change.
package com.cobblemon.mod.common.api.spawning.influence;

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import net.minecraft.world.entity.Entity;

public interface SpawningInfluence {
    /** Called with the entity a spawn made, before it enters the level. */
    default void affectSpawn(SpawnAction<?> action, Entity entity) {
    }
}
