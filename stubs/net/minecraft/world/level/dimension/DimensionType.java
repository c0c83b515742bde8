// Stand-in for Minecraft's DimensionType: a dimension's fixed settings.
package net.minecraft.world.level.dimension;

import java.util.OptionalLong;

public record DimensionType(OptionalLong fixedTime, boolean hasSkyLight) {
    public static final DimensionType OVERWORLD = new DimensionType(OptionalLong.empty(), true);

    public boolean hasFixedTime() { return fixedTime.isPresent(); }
}
