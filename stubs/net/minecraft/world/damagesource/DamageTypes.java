// Stand-in for Minecraft's DamageTypes: the keys of the game's damage types that the mod and the stand-ins deal, and
// their registry as the game's data pack fills it.
package net.minecraft.world.damagesource;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface DamageTypes {
    Registry<DamageType> REGISTRY = new MappedRegistry<>(Registries.DAMAGE_TYPE);

    ResourceKey<DamageType> ARROW = register("arrow", 0.1F);
    ResourceKey<DamageType> FIREWORKS = register("fireworks", 0.1F);
    ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", 0.1F);
    ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", 0.1F);
    ResourceKey<DamageType> FELL_OUT_OF_WORLD = register("out_of_world", 0.0F);
    ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", 0.0F);
    ResourceKey<DamageType> GENERIC = register("generic", 0.0F);
    ResourceKey<DamageType> FALL = register("fall", 0.0F);

    /**
     * The registry path doubles as msgId, so mob_attack gives mob_attack where Minecraft's msgId
     * is mob; the same holds for player_attack, out_of_world and generic_kill.
     */
    private static ResourceKey<DamageType> register(String name, float exhaustion) {
        ResourceKey<DamageType> key = ResourceKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace(name));
        REGISTRY.registerValue(key.location(), new DamageType(name, exhaustion));
        return key;
    }
}
