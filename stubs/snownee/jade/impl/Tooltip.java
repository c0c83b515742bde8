// Stand-in for Jade's Tooltip: the tooltip Jade builds, its lines in order with their tags.
package snownee.jade.impl;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import snownee.jade.api.ITooltip;

public class Tooltip implements ITooltip {
    private record Line(ResourceLocation tag, Component component) {}

    private final List<Line> lines = new ArrayList<>();

    @Override
    public void add(Component component, ResourceLocation tag) {
        lines.add(new Line(tag, component));
    }

    @Override
    public boolean replace(ResourceLocation tag, Component component) {
        for (int i = 0; i < lines.size(); i++) {
            if (tag.equals(lines.get(i).tag())) {
                lines.set(i, new Line(tag, component));
                return true;
            }
        }
        return false;
    }

    @Override
    public List<Component> get(ResourceLocation tag) {
        return lines.stream().filter(l -> tag.equals(l.tag())).map(Line::component).toList();
    }
}
