// Stand-in for Jade's ITooltip: the lines of a tooltip, each line known by the tag its provider gave it.
package snownee.jade.api;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public interface ITooltip {
    void add(Component component, ResourceLocation tag);

    /** Puts {@code component} in place of the line tagged {@code tag}; false when there is none. */
    boolean replace(ResourceLocation tag, Component component);

    /** The lines tagged {@code tag}. */
    List<Component> get(ResourceLocation tag);
}
