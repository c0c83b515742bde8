// Stand-in for Minecraft's DamageTypeTags: the damage type tags the mod reads, with their members from the game's data.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

public final class DamageTypeTags {
    public static final TagKey<DamageType> BYPASSES_INVULNERABILITY = TagLoader.builtIn(
            TagKey.create(Registries.DAMAGE_TYPE, ResourceLocation.withDefaultNamespace("bypasses_invulnerability")),
            DamageTypes.REGISTRY.get(DamageTypes.FELL_OUT_OF_WORLD.location()), DamageTypes.REGISTRY.get(DamageTypes.GENERIC_KILL.location()));

    private DamageTypeTags() {}
}
