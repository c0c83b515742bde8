// Stand-in for Cobblemon's PlayerSpawnerFactory: the players' spawners, with the influences that mods give each of them.
package com.cobblemon.mod.common.api.spawning.spawner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.cobblemon.mod.common.api.spawning.detail.SpawnAction;
import com.cobblemon.mod.common.api.spawning.influence.SpawningInfluence;
import kotlin.jvm.functions.Function1;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public final class PlayerSpawnerFactory {
    public static final PlayerSpawnerFactory INSTANCE = new PlayerSpawnerFactory();
    private final List<Function1<ServerPlayer, SpawningInfluence>> influenceBuilders = new CopyOnWriteArrayList<>();

    private PlayerSpawnerFactory() {}

    /** Each builder gives a player's spawner an influence of its own, or none (null). */
    public List<Function1<ServerPlayer, SpawningInfluence>> getInfluenceBuilders() { return influenceBuilders; }

    /** A spawn for the player: the entity, already placed, passes the player's influences, then joins its level. */
    public void spawn(ServerPlayer player, Entity entity) {
        SpawnAction<Entity> action = new SpawnAction<>() {};
        for (Function1<ServerPlayer, SpawningInfluence> builder : influenceBuilders) {
            SpawningInfluence influence = builder.invoke(player);
            if (influence != null) influence.affectSpawn(action, entity);
        }
        entity.level().addFreshEntity(entity);
    }
}
