/*
 * Registers one tree decorator type, so that world generation data can name the place_on_ground
 * decorator. The type does no more than pair that id with PlaceOnGroundDecorator's codec, which
 * decodes the decorator from that data.
 */
package teltero.cobblesafari.init;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.worldgen.PlaceOnGroundDecorator;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.levelgen.feature.treedecorators.TreeDecoratorType;

/**
 * The mod's world generation types.
 */
public final class ModFeatures {
    /** Null until register() runs. */
    public static TreeDecoratorType<PlaceOnGroundDecorator> PLACE_ON_GROUND;

    private ModFeatures() {}

    public static void register() {
        PLACE_ON_GROUND = Registry.register(BuiltInRegistries.TREE_DECORATOR_TYPE,
                ResourceLocation.fromNamespaceAndPath(CobbleSafari.MOD_ID, "place_on_ground"),
                new TreeDecoratorType<>(PlaceOnGroundDecorator.CODEC));
    }
}
