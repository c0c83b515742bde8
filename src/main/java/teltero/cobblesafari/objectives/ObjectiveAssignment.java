/*
 * Tracks one player's task list for one objective zone, plus a flag for whether the zone's final
 * reward was already given. It converts itself to and from NBT. The key joins the dimension id and
 * the optional instance UUID, so one dimension with and without an instance counts as two zones.
 * save and load use the same tag names, and load rebuilds each task through ObjectiveTask.load.
 */
package teltero.cobblesafari.objectives;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * A player's three tasks for one objective zone: a whole dimension, or one instance of an
 * instanced dimension. Its key is {@code dim} or {@code dim@instance}, the form of
 * {@code TimerScope.key()}.
 */
public final class ObjectiveAssignment {
    private final String dimensionId;
    @Nullable
    private final UUID instanceId;
    private final List<ObjectiveTask> tasks;
    private boolean finalRewardGiven;

    public ObjectiveAssignment(String dimensionId, @Nullable UUID instanceId, List<ObjectiveTask> tasks) {
        this.dimensionId = dimensionId;
        this.instanceId = instanceId;
        // Copied, so the caller's list is not shared; the copy stays mutable and tasks() hands it
        // out directly.
        this.tasks = new ArrayList<>(tasks);
    }

    public static String keyOf(String dimensionId, @Nullable UUID instanceId) {
        // Example: dimension "ns:dim" with no instance gives "ns:dim", and with an instance gives
        // "ns:dim@" followed by the UUID's string form.
        return instanceId == null ? dimensionId : dimensionId + "@" + instanceId;
    }

    public String key() {
        return keyOf(dimensionId, instanceId);
    }

    public String dimensionId() {
        return dimensionId;
    }

    @Nullable
    public UUID instanceId() {
        return instanceId;
    }

    public List<ObjectiveTask> tasks() {
        return tasks;
    }

    public boolean allComplete() {
        // An assignment with no tasks counts as complete, since allMatch is true on an empty
        // stream.
        return tasks.stream().allMatch(ObjectiveTask::isComplete);
    }

    public boolean isFinalRewardGiven() {
        return finalRewardGiven;
    }

    public void markFinalRewardGiven() {
        // One-way: no method clears the flag, and only load can set it from a tag.
        finalRewardGiven = true;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Dimension", dimensionId);
        if (instanceId != null) {
            // The Instance tag is left out for a whole-dimension assignment, and load reads its
            // absence back as a null instance.
            tag.putUUID("Instance", instanceId);
        }
        ListTag list = new ListTag();
        tasks.forEach(task -> list.add(task.save()));
        tag.put("Tasks", list);
        tag.putBoolean("FinalRewardGiven", finalRewardGiven);
        return tag;
    }

    public static ObjectiveAssignment load(CompoundTag tag) {
        List<ObjectiveTask> tasks = new ArrayList<>();
        // A missing Tasks tag reads as an empty list, which gives an assignment with no tasks.
        ListTag list = tag.getList("Tasks", Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            tasks.add(ObjectiveTask.load(list.getCompound(i)));
        }
        ObjectiveAssignment assignment = new ObjectiveAssignment(tag.getString("Dimension"),
                tag.hasUUID("Instance") ? tag.getUUID("Instance") : null, tasks);
        // Set after construction because the constructor always starts the flag false; a missing
        // tag reads as false.
        assignment.finalRewardGiven = tag.getBoolean("FinalRewardGiven");
        return assignment;
    }
}
