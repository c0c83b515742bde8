// Stand-in for Minecraft's KeyMapping: a control bound to a key, which is its default key (the stand-in client
// keeps no options file).
package net.minecraft.client;

import java.util.Locale;

import net.minecraft.network.chat.Component;

public class KeyMapping {
    private final String name;
    private final int keyCode;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
    }

    public String getName() { return name; }

    /**
     * Only the key code is compared; Minecraft uses the scan code when the key code is unknown.
     */
    public boolean matches(int keyCode, int scanCode) { return keyCode == this.keyCode; }

    /** The bound key's name, as the game shows it: a letter key's translation is {@code key.keyboard.<letter>}. */
    public Component getTranslatedKeyMessage() {
        return Component.translatable("key.keyboard." + Character.toString(keyCode).toLowerCase(Locale.ROOT));
    }
}
