/*
 * Lists every objective task kind, each with a flag for whether it counts toward a target. Each
 * kind's string id is derived from its constant name, and byId looks kinds up by that id.
 * usesSpecies and usesType pick out the two catch/fight pairs that target a species or a type. The
 * loader and ObjectiveTask both resolve ids through byId, so renaming a constant changes its id
 * and breaks data files and saved tasks that use the old one.
 */
package teltero.cobblesafari.objectives;

import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * The kinds of dimensional objective task. A task's id is its constant's name in lowercase
 * ({@code task_catch_base}), as data files name it and the HUD receives it.
 *
 * <p>Binary tasks (done once, target 1) count nothing; species tasks target one species, type tasks
 * one elemental type.</p>
 */
public enum TaskType {
    TASK_CATCH_BASE(true),
    TASK_CATCH_SPECIE(true),
    TASK_CATCH_TYPE(true),
    TASK_CATCH_UNIQUE(true),
    /**
     * false marks a binary task; the enum only reports the flag and does not itself force the
     * target to 1.
     */
    TASK_CATCH_SHINY(false),
    TASK_CATCH_ALPHA(false),
    TASK_CATCH_ALPHASHINY(false),
    TASK_CATCH_UNAWARE(true),
    TASK_CATCH_BATTLE(true),
    TASK_FIGHT_BASE(true),
    TASK_FIGHT_SPECIE(true),
    TASK_FIGHT_TYPE(true),
    TASK_FIGHT_ALPHA(true),
    TASK_FIGHT_UNIQUE(true),
    TASK_LOOT(true),
    TASK_LOOT_FLOATING(true),
    TASK_LOOT_SHINING_ITEM(true),
    TASK_WARP_BOOST(true),
    TASK_WARP_OBSTACLE(true),
    TASK_WARP_LIGHTYEARS(true),
    TASK_RAMP_JUMP(true),
    TASK_HEIGHT_GAIN(true),
    TASK_CSBOSS_BASE(false),
    TASK_CSBOSS_WIN(false),
    TASK_UNDERGROUND_BASE(true),
    TASK_UNDERGROUND_PERFECT(false),
    TASK_CSTRADER_BASE(false),
    TASK_GIRATINACORE_BASE(false),
    TASK_DESTROY_BOULDER(true),
    TASK_DESTROY_BRAMBLES(true),
    TASK_DESTROY_SLUDGE(true);

    private final boolean usesCount;
    private final String id;

    TaskType(boolean usesCount) {
        this.usesCount = usesCount;
        // Locale.ROOT keeps the lowercase id the same whatever the server's default locale is.
        this.id = name().toLowerCase(Locale.ROOT);
    }

    public String id() {
        return id;
    }

    /** False for the binary tasks, whose target is always 1. */
    public boolean usesCount() {
        return usesCount;
    }

    public boolean usesSpecies() {
        return this == TASK_CATCH_SPECIE || this == TASK_FIGHT_SPECIE;
    }

    public boolean usesType() {
        return this == TASK_CATCH_TYPE || this == TASK_FIGHT_TYPE;
    }

    /** The type of that id, or {@code null} for an unknown one. */
    @Nullable
    public static TaskType byId(@Nullable String id) {
        // A linear scan over all constants; a null id never equals any id, so byId(null) returns
        // null.
        for (TaskType type : values()) {
            if (type.id.equals(id)) {
                return type;
            }
        }
        return null;
    }
}
