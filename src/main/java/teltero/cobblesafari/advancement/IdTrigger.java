/*
 * An advancement trigger whose criteria name an id under a field the constructor chooses. Firing
 * it with an id meets each criterion that names the same id or leaves the field out. A single
 * class serves any trigger keyed by a string id.
 */
package teltero.cobblesafari.advancement;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import net.minecraft.advancements.critereon.ContextAwarePredicate;
import net.minecraft.advancements.critereon.SimpleCriterionTrigger;
import net.minecraft.server.level.ServerPlayer;

/**
 * A criterion met when the event names the id the criterion asks for, or any id when it asks for
 * none.
 */
public class IdTrigger extends SimpleCriterionTrigger<IdTrigger.TriggerInstance> {

    public record TriggerInstance(String id) implements SimpleCriterionTrigger.SimpleInstance {
        @Override
        public Optional<ContextAwarePredicate> player() {
            return Optional.empty();
        }
    }

    private final Codec<TriggerInstance> codec;

    public IdTrigger(String field) {
        this.codec = RecordCodecBuilder.create(instance -> instance.group(
                Codec.STRING.optionalFieldOf(field, "").forGetter(TriggerInstance::id)
        ).apply(instance, TriggerInstance::new));
    }

    @Override
    public Codec<TriggerInstance> codec() {
        return codec;
    }

    public void trigger(ServerPlayer player, String id) {
        // The isEmpty test comes first, so a criterion with no id matches every call, including
        // one passing null. A named criterion such as "x" only matches the exact string "x".
        trigger(player, instance -> instance.id().isEmpty() || instance.id().equals(id));
    }
}
