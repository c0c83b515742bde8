// Stand-in for Minecraft's SimpleCriterionTrigger: a trigger that, when fired for a player, awards each criterion of
// theirs that uses it and whose conditions pass.
package net.minecraft.advancements.critereon;

import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.Criterion;
import net.minecraft.advancements.CriterionTrigger;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

public abstract class SimpleCriterionTrigger<T extends SimpleCriterionTrigger.SimpleInstance> implements CriterionTrigger<T> {
    @SuppressWarnings("unchecked")
    protected void trigger(ServerPlayer player, Predicate<T> test) {
        PlayerAdvancements advancements = player.getAdvancements();
        for (AdvancementHolder advancement : player.getServer().getAdvancements().getAllAdvancements()) {
            for (Map.Entry<String, Criterion<?>> criterion : advancement.criteria().entrySet()) {
                // Every advancement's criteria are scanned and the instance's player() conditions
                // are never tested. Minecraft checks only the listeners of unfinished criteria and
                // tests player() first.
                if (criterion.getValue().trigger() == this && test.test((T) criterion.getValue().triggerInstance())) {
                    advancements.award(advancement, criterion.getKey());
                }
            }
        }
    }

    public interface SimpleInstance extends CriterionTriggerInstance {
        /** The conditions the player must meet, if any. */
        Optional<ContextAwarePredicate> player();
    }
}
