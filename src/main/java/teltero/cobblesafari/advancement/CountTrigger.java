/*
 * An advancement trigger whose criteria each carry a minimum, read from a JSON field whose name
 * the constructor chooses. Firing it with a value meets every one of the player's criteria whose
 * minimum is at or below that value. One class therefore serves several triggers that differ only
 * in their field name.
 */
package teltero.cobblesafari.advancement;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A criterion met once a number the event reports (a running total, a star rating) reaches the
 * criterion's minimum, named by the trigger's field (at least 1 when left out).
 */
public class CountTrigger extends SimpleCriterionTrigger<CountTrigger.TriggerInstance> {

    /**
     * An empty player condition means any player the trigger fires for can meet the criterion.
     */
    public record TriggerInstance(int min) implements SimpleCriterionTrigger.SimpleInstance {
        @Override
        public Optional<ContextAwarePredicate> player() {
            return Optional.empty();
        }
    }

    private final Codec<TriggerInstance> codec;

    public CountTrigger(String field) {
        // The codec is built for each trigger because the field name varies. A missing field
        // decodes as a minimum of 1.
        this.codec = RecordCodecBuilder.create(instance -> instance.group(
                Codec.INT.optionalFieldOf(field, 1).forGetter(TriggerInstance::min)
        ).apply(instance, TriggerInstance::new));
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return codec;
    }

    public void trigger(ServerPlayer player, int value) {
        // For example, a value of 3 meets criteria with minimum 1 or 3 but not one with minimum 5.
        trigger(player, instance -> value >= instance.min());
    }
}
