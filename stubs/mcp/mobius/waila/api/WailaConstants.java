// Stand-in for WTHIT's WailaConstants: the tags of WTHIT's own tooltip lines.
package mcp.mobius.waila.api;

import net.minecraft.resources.ResourceLocation;

public final class WailaConstants {
    public static final ResourceLocation OBJECT_NAME_TAG = ResourceLocation.fromNamespaceAndPath("waila", "object_name");

    private WailaConstants() {}
}
