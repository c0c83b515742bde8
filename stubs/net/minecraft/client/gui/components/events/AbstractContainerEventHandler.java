// Stand-in for Minecraft's AbstractContainerEventHandler: keeps which child has the focus.
package net.minecraft.client.gui.components.events;

import org.jetbrains.annotations.Nullable;

public abstract class AbstractContainerEventHandler implements ContainerEventHandler {
    @Nullable private GuiEventListener focused;

    @Nullable
    @Override
    public GuiEventListener getFocused() { return focused; }

    @Override
    public void setFocused(@Nullable GuiEventListener listener) {
        if (focused != null) {
            focused.setFocused(false);
        }
        if (listener != null) {
            listener.setFocused(true);
        }
        focused = listener;
    }

    /**
     * This is always true here and setFocused(boolean) does nothing, whereas Minecraft keeps a
     * real focused flag.
     */
    @Override
    public boolean isFocused() { return true; }

    @Override
    public void setFocused(boolean focused) {
    }
}
