/*
 * Holds one dimension's parsed objective data as immutable records. The compact constructors copy
 * each list, so later changes to the lists passed in never reach the definition. TaskPoolEntry
 * adds needsInstanceContext, which tells whether an entry can only be rolled where a Hyperspace
 * zone supplies its species or type.
 */
package teltero.cobblesafari.objectives;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * One dimension's objectives: whether each instance of it is its own zone, the pool tasks are rolled
 * from, and the loot tables given once all three tasks of an assignment are done.
 */
public record DimensionalObjectivesDefinition(ResourceLocation dimension, boolean instanciated, List<TaskPoolEntry> tasks,
                                              List<ResourceLocation> finalRewards) {

    public DimensionalObjectivesDefinition {
        // List.copyOf also throws a NullPointerException for a null list or a null element.
        tasks = List.copyOf(tasks);
        finalRewards = List.copyOf(finalRewards);
    }

    public boolean isInstanciated() {
        return instanciated;
    }

    /**
     * One rollable task: its weight, its target range, the species it may target (ids, {@code "instance"}
     * for a species of the instance's Hyperspace zone, {@code "random"} for any implemented species), the
     * type indices it may target or whether it takes a type of the zone, and the loot table given when it
     * completes.
     */
    public record TaskPoolEntry(@Nullable TaskType type, int weight, int countMin, int countMax, List<String> allowedSpecies,
                                List<Integer> allowedTypes, boolean typesFromInstance, @Nullable ResourceLocation taskReward) {

        public TaskPoolEntry {
            allowedSpecies = List.copyOf(allowedSpecies);
            allowedTypes = List.copyOf(allowedTypes);
        }

        /**
         * An entry that can only be rolled inside a Hyperspace zone: its species are all {@code "instance"},
         * or it takes its type from the zone with no type of its own to fall back on.
         */
        public boolean needsInstanceContext() {
            // An entry with no task type never needs a zone.
            if (type == null) {
                return false;
            }
            // allMatch is true on an empty list, so a species entry with no species at all counts
            // as zone-bound; the loader avoids that by filling in "random".
            boolean speciesFromZone = type.usesSpecies() && allowedSpecies.stream().allMatch("instance"::equalsIgnoreCase);
            // An entry with its own types can fall back on them, so typesFromInstance alone is not
            // enough; for example types [2] with typesFromInstance true can still be rolled
            // outside a zone.
            boolean typeFromZone = type.usesType() && typesFromInstance && allowedTypes.isEmpty();
            return speciesFromZone || typeFromZone;
        }
    }
}
