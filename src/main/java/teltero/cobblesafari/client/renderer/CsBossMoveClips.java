/*
 * Finds a run or walk bedrock animation for a species by reading the animation repository's group
 * map through reflection, and caches each answer per species. resolve first tries the lowercase
 * species path as an exact group name, then any group whose name contains it. bestClip picks a
 * clip within a group by suffix priority. The group map is read once, and after a failed read
 * every new lookup yields null.
 */
package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimationGroup;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimationRepository;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import teltero.cobblesafari.CobbleSafari;

import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

/**
 * Looks up a Cobblemon run or walk animation clip per species, read directly from the animation
 * repository. Results are cached per species.
 */
public final class CsBossMoveClips {

    /** Clip name suffixes, in order of preference. */
    private static final String[] PREFERRED = {"ground_run", "run", "ground_walk", "walk"};

    /**
     * Optional.empty records a species with no clip, so misses are cached instead of resolved
     * again.
     */
    private static final Map<ResourceLocation, Optional<BedrockAnimation>> CACHE = new HashMap<>();

    @Nullable
    private static Map<String, BedrockAnimationGroup> groups;
    /**
     * Set after a failed reflective read, so groups never retries.
     */
    private static boolean reflectionFailed;

    private CsBossMoveClips() {
    }

    @Nullable
    public static BedrockAnimation find(ResourceLocation species) {
        return CACHE.computeIfAbsent(species, s -> Optional.ofNullable(resolve(s))).orElse(null);
    }

    @Nullable
    private static BedrockAnimation resolve(ResourceLocation species) {
        Map<String, BedrockAnimationGroup> all = groups();
        if (all == null) {
            return null;
        }
        String name = species.getPath().toLowerCase(Locale.ROOT);
        BedrockAnimationGroup group = all.get(name);
        if (group != null) {
            BedrockAnimation clip = bestClip(group);
            if (clip != null) {
                return clip;
            }
        }
        // The fallback walks the map in its iteration order and returns the first group that
        // yields a clip. If the exact group exists but has no matching clip, the scan still runs.
        for (Map.Entry<String, BedrockAnimationGroup> e : all.entrySet()) {
            if (e.getKey().toLowerCase(Locale.ROOT).contains(name)) {
                BedrockAnimation clip = bestClip(e.getValue());
                if (clip != null) {
                    return clip;
                }
            }
        }
        return null;
    }

    @Nullable
    private static BedrockAnimation bestClip(BedrockAnimationGroup group) {
        // Suffixes are the outer loop, so every clip in the group is checked for ground_run before
        // any is checked for run.
        for (String wanted : PREFERRED) {
            for (Map.Entry<String, BedrockAnimation> e : group.getAnimations().entrySet()) {
                // The leading dot keeps a key such as animation.x.ground_run from matching the
                // plain run suffix.
                if (e.getKey().toLowerCase(Locale.ROOT).endsWith("." + wanted)) {
                    return e.getValue();
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private static Map<String, BedrockAnimationGroup> groups() {
        // Returns the cached map, or null once a read has failed, without repeating reflection.
        if (groups != null || reflectionFailed) {
            return groups;
        }
        try {
            Field field = BedrockAnimationRepository.class.getDeclaredField("animationGroups");
            field.setAccessible(true);
            groups = (Map<String, BedrockAnimationGroup>) field.get(BedrockAnimationRepository.INSTANCE);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // Any failure, such as a missing field, blocked access or a value that is not a Map,
            // is recorded and logged so that later calls stop trying.
            reflectionFailed = true;
            CobbleSafari.LOGGER.warn("[CSBoss] cannot read Cobblemon animation groups; forced run clips disabled", e);
        }
        return groups;
    }
}
