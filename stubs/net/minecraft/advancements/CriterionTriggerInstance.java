// Stand-in for Minecraft's CriterionTriggerInstance: a trigger's conditions, as an advancement's criterion states them.
package net.minecraft.advancements;

public interface CriterionTriggerInstance {
}
