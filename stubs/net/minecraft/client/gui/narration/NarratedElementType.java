// Stand-in for Minecraft's NarratedElementType: the kind of a part of a widget's narration.
package net.minecraft.client.gui.narration;

public enum NarratedElementType {
    TITLE
}
