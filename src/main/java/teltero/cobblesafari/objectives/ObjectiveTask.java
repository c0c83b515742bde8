/*
 * Holds one rolled objective task: its type id, target and progress, an optional species and type
 * index to match, and a reward loot table id. It also keeps the set of species already counted and
 * a pending spawn guarantee with its due game time. Progress changes only through addProgress,
 * markBinaryComplete and recordUniqueSpecies, and each stops at the target. save and load
 * round-trip every field through NBT, and load applies the same clamps the constructor and setters
 * use.
 */
package teltero.cobblesafari.objectives;

import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

import org.jetbrains.annotations.Nullable;

/**
 * One rolled task of an assignment and its progress. Progress never passes the target; a task is
 * complete once it reaches it.
 */
public final class ObjectiveTask {
    /**
     * How long after the roll a pending shiny/alpha spawn guarantee becomes due: three minutes of
     * game time, so the guaranteed Pokémon is not the very first spawn of the visit.
     */
    static final long SPAWN_GUARANTEE_DELAY_TICKS = 20L * 60L * 3L;

    private final String taskId;
    private final int targetCount;
    private final String speciesId;
    /**
     * A PowerVariantRegistry index, stored as given without a range check.
     */
    private final int typeIndex;
    private final String reward;
    private int progress;
    /**
     * Insertion-ordered, so the saved Seen list keeps the order in which species were first
     * recorded.
     */
    private final Set<String> seenSpecies = new LinkedHashSet<>();
    private boolean spawnGuaranteePending;
    /**
     * An absolute game time, not a countdown; it keeps its last value after the guarantee is
     * consumed.
     */
    private long spawnGuaranteeTriggerGameTime;

    public ObjectiveTask(String taskId, int targetCount, String speciesId, int typeIndex, String reward) {
        this.taskId = taskId;
        // A target below 1 becomes 1, so a zero or negative count never yields a task that is
        // complete from the start.
        this.targetCount = Math.max(1, targetCount);
        // A null species or reward becomes the empty string, which is what save writes and what
        // reward() callers test for.
        this.speciesId = speciesId == null ? "" : speciesId;
        this.typeIndex = typeIndex;
        this.reward = reward == null ? "" : reward;
    }

    public String taskId() {
        return taskId;
    }

    /** {@code null} for an id no {@link TaskType} has; such a task is never progressed. */
    @Nullable
    public TaskType type() {
        return TaskType.byId(taskId);
    }

    public int targetCount() {
        return targetCount;
    }

    public int progress() {
        return progress;
    }

    public String speciesId() {
        return speciesId;
    }

    public int typeIndex() {
        return typeIndex;
    }

    /** The loot table given when the task completes; empty for none. */
    public String reward() {
        return reward;
    }

    public boolean isComplete() {
        return progress >= targetCount;
    }

    /** Adds progress up to the target; true when this call completed the task. */
    public boolean addProgress(int amount) {
        // A complete task takes no more progress and non-positive amounts are ignored, so the
        // return is true only on the call that completes the task.
        if (isComplete() || amount <= 0) {
            return false;
        }
        // Clamped to the target: with target 5 and progress 4, adding 3 stores 5, not 7.
        progress = Math.min(targetCount, progress + amount);
        return isComplete();
    }

    /** Completes a binary task; true when it was not complete before. */
    public boolean markBinaryComplete() {
        if (isComplete()) {
            return false;
        }
        // Jumps straight to the target whatever that is, so this works for any target, not just 1.
        progress = targetCount;
        return true;
    }

    public boolean hasSeenSpecies(String species) {
        return seenSpecies.contains(species);
    }

    /** A species not seen before adds one progress; true when that completed the task. */
    public boolean recordUniqueSpecies(String species) {
        // A species already seen returns false without adding progress. A new species is recorded
        // even when the task is already complete, but then addProgress returns false.
        return seenSpecies.add(species) && addProgress(1);
    }

    public void armSpawnGuarantee(long nowGameTime) {
        spawnGuaranteePending = true;
        // Example: armed at game time 1000, the guarantee becomes due at 1000 + 20 × 60 × 3 =
        // 4600.
        spawnGuaranteeTriggerGameTime = nowGameTime + SPAWN_GUARANTEE_DELAY_TICKS;
    }

    public boolean isSpawnGuaranteePending() {
        return spawnGuaranteePending;
    }

    public long spawnGuaranteeTriggerGameTime() {
        return spawnGuaranteeTriggerGameTime;
    }

    public void consumeSpawnGuarantee() {
        // Only the pending flag is cleared; the trigger time stays as last set.
        spawnGuaranteePending = false;
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("Task", taskId);
        tag.putInt("Target", targetCount);
        tag.putInt("Progress", progress);
        tag.putString("Species", speciesId);
        tag.putInt("Type", typeIndex);
        tag.putString("Reward", reward);
        ListTag seen = new ListTag();
        seenSpecies.forEach(s -> seen.add(StringTag.valueOf(s)));
        tag.put("Seen", seen);
        tag.putBoolean("GuaranteePending", spawnGuaranteePending);
        tag.putLong("GuaranteeAt", spawnGuaranteeTriggerGameTime);
        return tag;
    }

    public static ObjectiveTask load(CompoundTag tag) {
        // The constructor applies its clamps again, so a missing Target tag loads as 1 and a
        // missing Species or Reward tag loads as empty.
        ObjectiveTask task = new ObjectiveTask(tag.getString("Task"), tag.getInt("Target"), tag.getString("Species"),
                tag.getInt("Type"), tag.getString("Reward"));
        // Clamped again, so a saved progress above the target loads as complete, never beyond it.
        task.progress = Math.min(task.targetCount, tag.getInt("Progress"));
        ListTag seen = tag.getList("Seen", Tag.TAG_STRING);
        for (int i = 0; i < seen.size(); i++) {
            task.seenSpecies.add(seen.getString(i));
        }
        task.spawnGuaranteePending = tag.getBoolean("GuaranteePending");
        task.spawnGuaranteeTriggerGameTime = tag.getLong("GuaranteeAt");
        return task;
    }
}
