// Stand-in for Cobblemon's NaturalHabitatSpawning: the "cobblemon:natural" way a habitat spawns its pool.
package com.cobblemon.mod.common.api.habitats.spawningstyle;

public class NaturalHabitatSpawning {
}
