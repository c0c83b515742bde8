// Stand-in for Cobblemon's HabitatPool: what a habitat spawns, under an id and a display name.
package com.cobblemon.mod.common.api.habitats;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;

public class HabitatPool {
    @Nullable private ResourceLocation id;
    private String name = "";
    private List<HabitatSpawn> spawns = List.of();

    @Nullable public ResourceLocation getId() { return id; }
    public void setId(@Nullable ResourceLocation id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public List<HabitatSpawn> getSpawns() { return spawns; }
    public void setSpawns(List<HabitatSpawn> spawns) { this.spawns = List.copyOf(spawns); }
}
