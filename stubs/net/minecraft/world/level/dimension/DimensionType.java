// Stand-in for Minecraft's DimensionType: a dimension's fixed settings, and the id of the look its client gives it.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

import net.minecraft.resources.ResourceLocation;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight, boolean hasCeiling, ResourceLocation effectsLocation) {
    public static final ResourceLocation OVERWORLD_EFFECTS = ResourceLocation.withDefaultNamespace("overworld");
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true);

    public DimensionType(OptionalLong fixedTime, boolean hasSkyLight) {
        this(fixedTime, hasSkyLight, false, OVERWORLD_EFFECTS);
    }

    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
