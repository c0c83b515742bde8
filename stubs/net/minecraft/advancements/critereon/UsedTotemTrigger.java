// Stand-in for Minecraft's UsedTotemTrigger: a player used a totem-like item that saved them; no conditions are read.
package net.minecraft.advancements.critereon;

import java.util.Optional;

import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public class UsedTotemTrigger extends SimpleCriterionTrigger<UsedTotemTrigger.TriggerInstance> {
    public record TriggerInstance() implements SimpleCriterionTrigger.SimpleInstance {
        public static final Codec<TriggerInstance> CODEC = MapCodec.unit(TriggerInstance::new).codec();

        @Override
        public Optional<ContextAwarePredicate> player() { return Optional.empty(); }
    }

    @Override
    public Codec<TriggerInstance> codec() { return TriggerInstance.CODEC; }

    public void trigger(ServerPlayer player, ItemStack item) {
        // The item is ignored, so every criterion passes; Minecraft tests the criterion's item
        // predicate against it.
        trigger(player, instance -> true);
    }
}
