// Stand-in for Minecraft's ArmorMaterial: what a set of armour is made of, what repairs it, and the textures it is drawn
// with.
package net.minecraft.world.item;

import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.crafting.Ingredient;

/**
 * Layer keeps only its asset name here; Minecraft's also has a suffix and a flag for whether it is
 * dyed.
 */
public record ArmorMaterial(Map<ArmorItem.Type, Integer> defense, int enchantmentValue, Holder<SoundEvent> equipSound,
                            Supplier<Ingredient> repairIngredient, List<Layer> layers, float toughness, float knockbackResistance) {
    public int getDefense(ArmorItem.Type type) { return defense.getOrDefault(type, 0); }

    /** A texture the armour is drawn with, named by its asset. */
    public record Layer(ResourceLocation assetName) {}
}
