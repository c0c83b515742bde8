// Stand-in for Minecraft's DimensionSpecialEffects: how a dimension's sky, clouds, fog and light look, found by the
// effects id of its dimension type among those the game and NeoForge's event registered. Nothing is drawn here.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.phys.Vec3;

public abstract class DimensionSpecialEffects {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new HashMap<>();

    /** The clouds' height (NaN: none), whether there is ground, the sky drawn, and the lightmap's and ambient light's rules. */
    public DimensionSpecialEffects(float cloudLevel, boolean hasGround, SkyType skyType, boolean forceBrightLightmap,
                                   boolean constantAmbientLight) {
    }

    static {
        // Only the overworld's effects are put here; Minecraft also puts in the Nether's and the
        // End's.
        EFFECTS.put(DimensionType.OVERWORLD_EFFECTS, new OverworldEffects());
    }

    /** The effects registered for the type's effects id, else the overworld's. */
    public static DimensionSpecialEffects forType(DimensionType type) {
        return EFFECTS.getOrDefault(type.effectsLocation(), EFFECTS.get(DimensionType.OVERWORLD_EFFECTS));
    }

    /** NeoForge's part: {@code RegisterDimensionSpecialEffectsEvent} puts the mods' effects here. */
    public static void register(ResourceLocation id, DimensionSpecialEffects effects) {
        EFFECTS.put(id, effects);
    }

    /** The ids of every registered effects. */
    public static Map<ResourceLocation, DimensionSpecialEffects> registered() { return Map.copyOf(EFFECTS); }

    public abstract Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness);

    public abstract boolean isFoggyAt(int x, int y);

    public enum SkyType {
        NONE, NORMAL, END
    }

    public static class OverworldEffects extends DimensionSpecialEffects {
        public OverworldEffects() {
            // The constructor keeps none of these values, unlike Minecraft's, which stores them
            // for its getters.
            super(192.0F, true, SkyType.NORMAL, false, false);
        }

        @Override
        public Vec3 getBrightnessDependentFogColor(Vec3 fogColor, float brightness) {
            return fogColor.multiply(brightness * 0.94F + 0.06F, brightness * 0.94F + 0.06F, brightness * 0.91F + 0.09F);
        }

        @Override
        public boolean isFoggyAt(int x, int y) { return false; }
    }
}
