// Stand-in for Cobblemon's HabitatSpawn: one entry of a habitat's pool: a species with its spawn properties, where it
// may stand, its bucket, weight and level range.
package com.cobblemon.mod.common.api.habitats;

import com.cobblemon.mod.common.api.pokemon.PokemonProperties;
import com.cobblemon.mod.common.pokemon.Species;
import kotlin.ranges.IntRange;

public class HabitatSpawn {
    private Species species;
    private String spawnablePositionType;
    private String bucket;
    private float weight;
    private IntRange levelRange;
    private PokemonProperties modifiers;

    public Species getSpecies() { return species; }
    public void setSpecies(Species species) { this.species = species; }
    public String getSpawnablePositionType() { return spawnablePositionType; }
    public void setSpawnablePositionType(String type) { this.spawnablePositionType = type; }
    public String getBucket() { return bucket; }
    public void setBucket(String bucket) { this.bucket = bucket; }
    public float getWeight() { return weight; }
    public void setWeight(float weight) { this.weight = weight; }
    public IntRange getLevelRange() { return levelRange; }
    public void setLevelRange(IntRange levelRange) { this.levelRange = levelRange; }
    public PokemonProperties getModifiers() { return modifiers; }
    public void setModifiers(PokemonProperties modifiers) { this.modifiers = modifiers; }
}
