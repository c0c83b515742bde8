// Stand-in for Minecraft's NarrationElementOutput: takes the parts of a widget's narration, each by its kind.
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

public interface NarrationElementOutput {
    void add(NarratedElementType type, Component contents);
}
