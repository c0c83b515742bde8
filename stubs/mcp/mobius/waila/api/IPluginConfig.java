// Stand-in for WTHIT's IPluginConfig: the player's settings of the plug-ins, all on here.
package mcp.mobius.waila.api;

import net.minecraft.resources.ResourceLocation;

/**
 * WTHIT's config also reads ints, strings and enums.
 */
public interface IPluginConfig {
    boolean getBoolean(ResourceLocation key);
}
