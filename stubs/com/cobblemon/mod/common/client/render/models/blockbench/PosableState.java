// Stand-in for Cobblemon's PosableState: what one posed model shows: its aspects, model, pose, clock and animations.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.bedrockk.molang.runtime.MoLangRuntime;
import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PrimaryAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.entity.PoseType;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps a posed model's state in plain fields; pose lookup scans the current model's poses in
 * their map order, so with a LinkedHashMap the first inserted matching pose wins.
 */
public abstract class PosableState {
    private Set<String> currentAspects = Set.of();
    @Nullable private PosableModel currentModel;
    @Nullable private String currentPose;
    private int age;
    private float partialTicks;
    private final MoLangRuntime runtime = new MoLangRuntime();
    private final List<PrimaryAnimation> primaryAnimations = new ArrayList<>();
    private final List<ActiveAnimation> activeAnimations = new ArrayList<>();
    private final Map<String, MatrixWrapper> locatorStates = new HashMap<>();

    public void setCurrentAspects(Set<String> aspects) { this.currentAspects = aspects; }

    public void setCurrentModel(PosableModel model) { this.currentModel = model; }
    @Nullable public PosableModel getCurrentModel() { return currentModel; }

    @Nullable public String getCurrentPose() { return currentPose; }
    public void setPose(String pose) { this.currentPose = pose; }

    /** Takes the current model's first pose that serves {@code type}; without one the pose stays as it was. */
    public void setPoseToFirstSuitable(PoseType type) {
        if (currentModel == null) return;
        for (Map.Entry<String, Pose> pose : currentModel.getPoses().entrySet()) {
            if (pose.getValue().getPoseTypes().contains(type)) {
                currentPose = pose.getKey();
                return;
            }
        }
    }

    public void updateAge(int age) { this.age = age; }

    public float getPartialTicks() { return partialTicks; }
    /** Sets the clock's ticks past the current age. */
    public void updatePartialTicks(float partialTicks) { this.partialTicks = partialTicks; }
    /**
     * Sets the same field as updatePartialTicks.
     */
    public void setCurrentPartialTicks(float partialTicks) { this.partialTicks = partialTicks; }

    public MoLangRuntime getRuntime() { return runtime; }

    public void addPrimaryAnimation(PrimaryAnimation animation) { primaryAnimations.add(animation); }

    /** Replaces the animations played besides the primary ones. */
    public void setActiveAnimations(ActiveAnimation... animations) {
        activeAnimations.clear();
        activeAnimations.addAll(List.of(animations));
    }

    public Map<String, MatrixWrapper> getLocatorStates() { return locatorStates; }
}
