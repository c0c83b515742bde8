package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import teltero.cobblesafari.config.MiscConfig;
import teltero.cobblesafari.objectives.TaskType;

import org.jetbrains.annotations.Nullable;

/**
 * The four pickaxe-clearable Hyperspace obstacles. {@link #task()} is the objective task a clear
 * counts toward; {@link #SHARDCLUSTER} is the one resource kind and has no task.
 */
public enum ObstacleKind {
    /**
     * Only SHARDCLUSTER is a resource kind. It uses the resource respawn delay and, with no task,
     * never counts toward objectives.
     */
    BOULDER("boulder", TaskType.TASK_DESTROY_BOULDER, false),
    BRAMBLES("brambles", TaskType.TASK_DESTROY_BRAMBLES, false),
    SLUDGE("sludge", TaskType.TASK_DESTROY_SLUDGE, false),
    SHARDCLUSTER("shardcluster", null, true);

    private final String id;
    private final @Nullable TaskType task;
    private final boolean resource;

    ObstacleKind(String id, @Nullable TaskType task, boolean resource) {
        this.id = id;
        this.task = task;
        this.resource = resource;
    }

    public String id() {
        return id;
    }

    public @Nullable TaskType task() {
        return task;
    }

    /** Respawn delay after a clear; resource kinds use their own config value. */
    public int respawnSeconds() {
        return resource
                ? MiscConfig.getObstacleResourceRespawnSeconds()
                : MiscConfig.getObstacleRespawnSeconds();
    }

    /** Block name under the {@code cobblesafari} namespace. */
    public String blockName() {
        // Must match the path of the loader's obstacle id; BOULDER gives obstacle_boulder for
        // cobblesafari:obstacle_boulder.
        return "obstacle_" + id;
    }
}
