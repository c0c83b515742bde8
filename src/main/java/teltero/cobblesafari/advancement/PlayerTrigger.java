/*
 * An advancement trigger with no conditions: firing it for a player meets every criterion of this
 * kind that the player has not yet met.
 */
package teltero.cobblesafari.advancement;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A criterion met as soon as the event happens to the player; it has no conditions.
 */
public class PlayerTrigger extends SimpleCriterionTrigger<PlayerTrigger.TriggerInstance> {

    public record TriggerInstance() implements SimpleCriterionTrigger.SimpleInstance {
        /**
         * The unit codec decodes any conditions object to the same empty instance and encodes that
         * instance as an empty object.
         */
        public static final Codec<TriggerInstance> CODEC = MapCodec.unit(TriggerInstance::new).codec();

        @Override
        public Optional<ContextAwarePredicate> player() {
            return Optional.empty();
        }
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return TriggerInstance.CODEC;
    }

    public void trigger(ServerPlayer player) {
        // The predicate accepts every instance, so firing is the only condition.
        trigger(player, instance -> true);
    }
}
