// Stand-in for Jade's IThemeHelper: styles tooltip text after the current theme (white titles).
package snownee.jade.api.theme;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public interface IThemeHelper {
    IThemeHelper INSTANCE = name -> (name instanceof Component text ? text.copy() : Component.literal(String.valueOf(name)))
            .withStyle(ChatFormatting.WHITE);

    static IThemeHelper get() { return INSTANCE; }

    Component title(Object name);
}
