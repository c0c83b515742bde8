// Stand-in for Jade's IPluginConfig: the player's settings of the providers, all on here.
package snownee.jade.api.config;

import net.minecraft.resources.ResourceLocation;

public interface IPluginConfig {
    boolean get(ResourceLocation key);
}
