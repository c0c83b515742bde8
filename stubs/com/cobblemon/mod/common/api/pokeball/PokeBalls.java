// Stand-in for Cobblemon's PokeBalls: the registry of Poké Balls, filled by the host as Cobblemon fills it.
package com.cobblemon.mod.common.api.pokeball;

import java.util.LinkedHashMap;
import java.util.Map;

import com.cobblemon.mod.common.pokeball.PokeBall;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public final class PokeBalls {
    private static final Map<ResourceLocation, PokeBall> BALLS = new LinkedHashMap<>();

    private PokeBalls() {}

    public static void register(PokeBall ball) { BALLS.put(ball.getName(), ball); }

    @Nullable public static PokeBall getPokeBall(ResourceLocation name) { return BALLS.get(name); }
}
