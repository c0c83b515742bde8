/*
 * Loads a move's visual effect from the server's resources, parses its timeline keyframes and
 * caches the result per move name. get computes through read, which opens the JSON, uses flatten
 * to turn nested keyframe groups into one ordered list, and passes that list to parse. parse walks
 * the frames in order, keeping a running clock of pause plus delay, splits particles and sounds
 * between user and target, and turns the time of the first target particle into ticks. Missing or
 * unreadable files give an empty result, which is cached like any other, so only clearCache makes
 * a later call read the file again.
 */
package teltero.cobblesafari.dungeon.hyperspace.obstacle;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.packs.resources.Resource;

/**
 * The visual parts of a move, read from the move's action effect keyframes:
 * the user's animations, the particles and sounds on the user and on the
 * target, and the delay before the target's part plays.
 */
public record MoveFieldEffect(Set<String> animations,
											 List<MoveFieldEffect.ActorParticle> actorParticles, List<ResourceLocation> targetParticles,
											 List<ResourceLocation> actorSounds, List<ResourceLocation> targetSounds,
											 /** Tick at which the particles and sounds of the target replay (from the 'is_user == false' keyframes). */
											 int targetDelayTicks) {

	private static final String DIRECTORY = "action_effects/moves/";
	/** Marks keyframes scoped to the target rather than the user. */
	private static final String TARGET_CONDITION = "is_user == false";

	/** Particles played on locators of the user. */
	public record ActorParticle(ResourceLocation effect, List<String> locators) {}
	/** Sounds called from entity_molang expressions: q.sound('id'). */
	private static final Pattern SOUND = Pattern.compile("q\\.sound\\('([^']+)'\\)");
	/**
	 * Used when no keyframe puts particles on the target; the tick value is clamped to at most
	 * MAX_DELAY_TICKS and at least 1.
	 */
	private static final int DEFAULT_DELAY_TICKS = 10;
	private static final int MAX_DELAY_TICKS = 60;

	/**
	 * Keyed by the raw move name. An empty Optional is stored as well, so a move with no usable
	 * file is not looked up again.
	 */
	private static final Map<String, Optional<MoveFieldEffect>> CACHE = new ConcurrentHashMap<>();

	/** Drops the cached effects. */
	static void clearCache() {
		CACHE.clear();
	}

	public static Optional<MoveFieldEffect> get(MinecraftServer server, String moveName) {
		return CACHE.computeIfAbsent(moveName, name -> read(server, name));
	}

	private static Optional<MoveFieldEffect> read(MinecraftServer server, String moveName) {
		// For example, the move name "tackle" resolves to
		// cobblemon:action_effects/moves/tackle.json.
		ResourceLocation id = ResourceLocation.fromNamespaceAndPath("cobblemon", DIRECTORY + moveName + ".json");
		Optional<Resource> resource = server.getResourceManager().getResource(id);
		if (resource.isEmpty()) {
			return Optional.empty();
		}
		try (InputStreamReader reader = new InputStreamReader(resource.get().open())) {
			JsonElement root = JsonParser.parseReader(reader);
			// A root with no timeline member is handled the same way as a missing file.
			if (!root.isJsonObject() || !root.getAsJsonObject().has("timeline")) {
				return Optional.empty();
			}
			List<JsonObject> keyframes = new ArrayList<>();
			flatten(root.getAsJsonObject().getAsJsonArray("timeline"), keyframes);
			return Optional.of(parse(keyframes));
		} catch (Exception e) {
			CobbleSafari.LOGGER.warn("[Obstacles] unreadable action effect {} - using the fallback", id, e);
			return Optional.empty();
		}
	}

	/** Flattens nested keyframe groups into one sequence. */
	private static void flatten(JsonArray array, List<JsonObject> out) {
		for (JsonElement el : array) {
			if (!el.isJsonObject()) {
				continue;
			}
			JsonObject frame = el.getAsJsonObject();
			// Recursing in place keeps document order, which the clock in parse relies on; the
			// group frame itself is not added, so any pause or delay on it is not counted.
			if (frame.has("keyframes") && frame.get("keyframes").isJsonArray()) {
				flatten(frame.getAsJsonArray("keyframes"), out);
			} else {
				out.add(frame);
			}
		}
	}

	private static MoveFieldEffect parse(List<JsonObject> keyframes) {
		Set<String> animations = new LinkedHashSet<>();
		List<ActorParticle> actorParticles = new ArrayList<>();
		Set<ResourceLocation> targetParticles = new LinkedHashSet<>();
		Set<ResourceLocation> actorSounds = new LinkedHashSet<>();
		Set<ResourceLocation> targetSounds = new LinkedHashSet<>();
		double seconds = 0;
		Double targetAt = null;
		for (JsonObject frame : keyframes) {
			String type = frame.has("type") ? frame.get("type").getAsString() : "";
			// The condition only has to contain the target marker, so a longer expression that
			// includes it still counts as target-scoped.
			boolean onTarget = frame.has("entityCondition") && frame.get("entityCondition").getAsString().contains(TARGET_CONDITION);
			switch (type) {
				case "animation" -> {
					// The move animation of the user: the first one only.
					if (!onTarget && animations.isEmpty()) {
						frame.getAsJsonArray("animation").forEach(animation -> animations.add(animation.getAsString()));
					}
				}
				case "entity_particles" -> {
					ResourceLocation effect = ResourceLocation.tryParse(frame.get("effect").getAsString());
					if (effect == null) {
						CobbleSafari.LOGGER.debug("[Obstacles] invalid particle id in an action effect");
					} else if (onTarget) {
						targetParticles.add(effect);
						// Holds the clock value before this frame's own pause and delay, because
						// those are added only after the switch.
						if (targetAt == null) {
							targetAt = seconds;
						}
					} else {
						actorParticles.add(new ActorParticle(effect, strings(frame, "locators")));
					}
				}
				case "entity_molang" -> {
					for (String expression : strings(frame, "expressions")) {
						Matcher m = SOUND.matcher(expression);
						while (m.find()) {
							ResourceLocation sound = ResourceLocation.tryParse(
									m.group(1).contains(":") ? m.group(1) : "cobblemon:" + m.group(1));
							if (sound != null) {
								(onTarget ? targetSounds : actorSounds).add(sound);
							}
						}
					}
				}
				case "entity_sound" -> {
					ResourceLocation sound = ResourceLocation.tryParse(frame.get("sound").getAsString());
					if (sound != null) {
						(onTarget ? targetSounds : actorSounds).add(sound);
					}
				}
				default -> { }
			}
			seconds += number(frame, "pause") + number(frame, "delay");
		}
		// A first target particle at 0.73 s gives round(14.6) = 15 ticks. At 4 s it gives 80,
		// which is clamped to 60, and at 0 s it gives 0, which is raised to 1.
		int delay = targetAt == null ? DEFAULT_DELAY_TICKS : (int) Math.round(targetAt * 20.0);
		return new MoveFieldEffect(animations, actorParticles, new ArrayList<>(targetParticles),
				new ArrayList<>(actorSounds), new ArrayList<>(targetSounds),
				Math.max(1, Math.min(MAX_DELAY_TICKS, delay)));
	}

	private static double number(JsonObject frame, String key) {
		JsonElement el = frame.get(key);
		// An absent or non-numeric value counts as zero, so it leaves the clock unchanged.
		return el != null && el.isJsonPrimitive() && el.getAsJsonPrimitive().isNumber() ? el.getAsDouble() : 0;
	}

	private static List<String> strings(JsonObject frame, String key) {
		List<String> out = new ArrayList<>();
		if (frame.has(key) && frame.get(key).isJsonArray()) {
			frame.getAsJsonArray(key).forEach(e -> out.add(e.getAsString()));
		}
		return out;
	}
}
