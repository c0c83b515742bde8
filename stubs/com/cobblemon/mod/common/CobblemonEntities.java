// Stand-in for Cobblemon's CobblemonEntities: the Pokémon entity type, with the attributes Cobblemon gives it.
package com.cobblemon.mod.common;

import java.util.Map;

import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;

public final class CobblemonEntities {
    /**
     * Unlike Cobblemon's type, this one is never registered, and because it is built with
     * createNothing it cannot create entities itself.
     */
    public static final EntityType<PokemonEntity> POKEMON = EntityType.Builder.<PokemonEntity>createNothing(MobCategory.CREATURE)
            .sized(0.6F, 1.0F).build("pokemon");

    static {
        DefaultAttributes.putAll(Map.of(POKEMON, LivingEntity.createLivingAttributes()
                .add(net.minecraft.world.entity.ai.attributes.Attributes.FLYING_SPEED).build()));
    }

    private CobblemonEntities() {}
}
