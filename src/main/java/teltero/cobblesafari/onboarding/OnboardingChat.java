package teltero.cobblesafari.onboarding;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;

/** Clickable chat hint for reopening the onboarding screen. */
public final class OnboardingChat {

	/** Command run by the link. */
	public static final String COMMAND = "/cobblesafari onboarding";

	private OnboardingChat() {}

	/** Wraps {@code text} in a green, underlined link that runs the reopen command. */
	public static Component runLink(Component text) {
		// Styles a copy, so the caller's component keeps its own style.
		return text.copy().withStyle(style -> style
				.withColor(ChatFormatting.GREEN)
				.withUnderlined(true)
				.withClickEvent(new ClickEvent(ClickEvent.Action.RUN_COMMAND, COMMAND))
				.withHoverEvent(new HoverEvent(HoverEvent.Action.SHOW_TEXT,
						Component.translatable("cobblesafari.onboarding.chat.click"))));
	}

	/** {@code key} message carrying the clickable {@code /cobblesafari onboarding} link (the literal command, unlocalized). */
	public static Component rerunHint(String key) {
		// The command stays literal, so it reads exactly as typed in every language. The
		// translation for the key must have one argument slot for it.
		return Component.translatable(key, runLink(Component.literal(COMMAND)));
	}
}
