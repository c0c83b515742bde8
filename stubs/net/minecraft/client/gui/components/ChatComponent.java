// Stand-in for Minecraft's ChatComponent: the chat, which keeps every message it was given.
package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.network.chat.Component;

public class ChatComponent {
    private final List<Component> allMessages = new ArrayList<>();

    public void addMessage(Component message) { allMessages.add(message); }

    /**
     * The flag is ignored here, unlike Minecraft, which also clears the sent-message history when
     * it is true.
     */
    public void clearMessages(boolean clearSentMsgHistory) { allMessages.clear(); }

    /** The messages shown, oldest first. */
    public List<Component> allMessages() { return Collections.unmodifiableList(allMessages); }
}
