// Stand-in for Minecraft's Criterion: one criterion of an advancement, a trigger with its conditions.
package net.minecraft.advancements;

public record Criterion<T extends CriterionTriggerInstance>(CriterionTrigger<T> trigger, T triggerInstance) {
}
