package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PrimaryAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockBoneTimeline;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockBoneValue;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockKeyFrameBoneValue;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockPoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.pokestatue.PokeStatueRenderStyle;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.EntityDimensions;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Renders the Cobblemon model of a poke statue.
 *
 * <p>Species are resolved and sized once, the model is posed once per statue in a
 * {@link FrozenPose}, and an animated statue only {@link #seek seeks} that pose's clock each frame.
 */
public final class PokeStatueModelRenderer {

    private PokeStatueModelRenderer() {}

    /**
     * Used as the model for a blank, unknown or unsizable species.
     */
    private static final ResourceLocation SUBSTITUTE = ResourceLocation.fromNamespaceAndPath("cobblemon", "substitute");

    public record StatueSpecies(ResourceLocation species, Set<String> aspects, float fitScale, boolean modelless) {}

    private static final int MAX_CACHED_SPECIES = 128;

    /** Resolves a species string to its model id, aspects and fitting scale, caching the result. */
    public static StatueSpecies resolve(String species, Map<String, StatueSpecies> cache) {
        // A null species is cached under the same key as an empty one, and both resolve to the
        // substitute.
        String key = species == null ? "" : species;
        StatueSpecies cached = cache.get(key);
        if (cached != null) return cached;
        StatueSpecies resolved = resolveUncached(key);
        // The cache is emptied only on a miss that finds it full. The new entry is still stored.
        if (cache.size() >= MAX_CACHED_SPECIES) cache.clear();
        cache.put(key, resolved);
        return resolved;
    }

    private static StatueSpecies resolveUncached(String specie) {
        // The fallback counts as having a model and keeps scale 1, so the substitute is always
        // drawn.
        StatueSpecies fallback = new StatueSpecies(SUBSTITUTE, Set.of(), 1f, false);
        if (specie.isBlank()) return fallback;
        CsBossModelRenderer.SpeciesInfo info = CsBossModelRenderer.resolve(specie, new HashMap<>());
        // A null result falls back to the substitute.
        if (info == null) return fallback;
        try {
            Species speciesData = PokemonSpecies.getByIdentifier(info.species());
            if (speciesData == null) return fallback;
            EntityDimensions box = speciesData.getForm(info.aspects()).getHitbox();
            float largest = Math.max(box.width(), box.height());
            // The largest hitbox side is scaled to one block. For example, a 0.6 × 1.8 box gives 1
            // / 1.8 ≈ 0.556. Near-zero boxes keep 1 instead of blowing up.
            float fit = largest > 0.001f ? 1f / largest : 1f;
            // Modelless means the model repository holds no variations for this species id.
            boolean modelless = !VaryingModelRepository.INSTANCE.getVariations().containsKey(info.species());
            return new StatueSpecies(info.species(), info.aspects(), fit, modelless);
        } catch (Exception e) {
            CobbleSafari.LOGGER.debug("[PokeStatue] could not size specie '{}'", specie, e);
            return fallback;
        }
    }

    /** Sorted animation names for the selector: the portrait pose's named animations, the model's own animations and the bedrock clips of every pose. */
    public static List<String> listAnimations(StatueSpecies info) {
        // The TreeSet sorts the names and drops duplicates that appear in several sources.
        Set<String> names = new TreeSet<>();
        try {
            FloatingState state = new FloatingState();
            state.setCurrentAspects(info.aspects());
            PosableModel model = VaryingModelRepository.INSTANCE.getPoser(info.species(), state);
            state.setCurrentModel(model);
            // Same portrait pose that freeze uses when no pose clip matches.
            state.setPoseToFirstSuitable(PoseType.PORTRAIT);
            String current = state.getCurrentPose();
            if (current != null) {
                Pose pose = model.getPoses().get(current);
                if (pose != null) names.addAll(pose.getNamedAnimations().keySet());
            }
            names.addAll(model.getAnimations().keySet());
            names.addAll(poseBedrockAnimations(model).keySet());
        } catch (Exception e) {
            CobbleSafari.LOGGER.debug("[PokeStatue] could not list animations for '{}'", info.species(), e);
        }
        return new ArrayList<>(names);
    }

    /** A bedrock clip, paired with the pose it belongs to. */
    private record PoseClip(String poseName, BedrockAnimation animation) {}

    /**
     * Bedrock clips of all the model's poses, keyed by the part of their name after the last dot.
     * When two poses hold clips with the same short name, the first pose wins.
     */
    private static Map<String, PoseClip> poseBedrockAnimations(PosableModel model) {
        // Insertion order plus putIfAbsent is what makes the first pose win.
        Map<String, PoseClip> found = new LinkedHashMap<>();
        for (Map.Entry<String, Pose> entry : model.getPoses().entrySet()) {
            for (PoseAnimation poseAnimation : entry.getValue().getAnimations()) {
                if (poseAnimation instanceof BedrockPoseAnimation bedrock) {
                    BedrockAnimation animation = bedrock.getAnimation();
                    found.putIfAbsent(shortName(animation.getName()), new PoseClip(entry.getKey(), animation));
                }
            }
        }
        return found;
    }

    private static String shortName(String fullName) {
        int dot = fullName.lastIndexOf('.');
        // For example, "animation.x.flying" becomes "flying". A name with no dot, or ending in a
        // dot, is kept whole.
        return dot >= 0 && dot < fullName.length() - 1 ? fullName.substring(dot + 1) : fullName;
    }

    /**
     * A model state posed once for a species and animation, with the clock values needed to seek it.
     * {@code animation} is null when no separate animation is played on top of the pose.
     */
    public record FrozenPose(FloatingState state, ActiveAnimation animation, float seconds, float period, float wrap,
                             boolean clipLoops) {
        /** The playhead of a statue whose animation is not playing. */
        public Playhead held() { return new Playhead(seconds, 0f); }
    }

    /**
     * Where the clock stands, after {@link #seek}.
     *
     * <p>{@code clipStart} is the start of the current pass of a clip that does not loop by itself;
     * it stays zero for clips that loop on their own.
     */
    public record Playhead(float seconds, float clipStart) {}

    /**
     * Playback wraps after the whole number of periods closest to this many seconds, so looping
     * clips stay continuous across the wrap.
     */
    private static final float PLAYBACK_WRAP_TARGET_SECONDS = 3600f;

    private static float wrapFor(float period) {
        // For example, a period of 7 gives 514 periods = 3598 s. A period of 9000 rounds to 0, so
        // it is raised to 1 period = 9000 s.
        return period * Math.max(1, Math.round(PLAYBACK_WRAP_TARGET_SECONDS / period));
    }

    /**
     * Poses the model once; {@link #seek} afterwards moves only its clock. {@code animationName} is a
     * short name ({@code "battle_idle"}, {@code "flying"}).
     *
     * <p>An animation that is not found leaves the pose's animation null, so the model keeps its
     * first suitable portrait pose.
     */
    public static FrozenPose freeze(StatueSpecies info, String animationName, float progress) {
        FloatingState state = new FloatingState();
        state.setCurrentAspects(info.aspects());
        PosableModel model = VaryingModelRepository.INSTANCE.getPoser(info.species(), state);
        state.setCurrentModel(model);
        boolean named = animationName != null && !animationName.isBlank();
        // A bedrock clip of a pose is played by switching to that pose.
        PoseClip clip = named ? poseBedrockAnimations(model).get(animationName) : null;
        if (clip != null) {
            float duration = effectiveDuration(clip.animation());
            // For example, progress 0.5 on a 3 s clip starts the clock at 1.5 s.
            float clockSeconds = clockFor(progress, duration);
            setClock(state, clockSeconds);
            state.setPose(clip.poseName());
            float period = periodFor(duration);
            // A clip that does not loop wraps after a single period.
            float wrap = clip.animation().getShouldLoop() ? wrapFor(period) : period;
            return new FrozenPose(state, null, clockSeconds, period, wrap, true);
        }
        ActiveAnimation anim = named ? resolveNamed(model, state, animationName) : null;
        float duration = anim == null ? 0f : effectiveDuration(anim);
        float clockSeconds = clockFor(progress, duration);
        setClock(state, clockSeconds);
        state.setPoseToFirstSuitable(PoseType.PORTRAIT);
        float period = periodFor(duration);
        // With no animation, the period falls back to 2 s and the portrait pose is kept.
        if (anim == null) return new FrozenPose(state, null, clockSeconds, period, wrapFor(period), true);
        // The animation starts at 0 here. render re-applies it each frame with the playhead's
        // clipStart.
        applyAnimation(state, anim, 0f);
        return new FrozenPose(state, anim, clockSeconds, period, wrapFor(period), loopsItself(anim));
    }

    /** Whether the animation repeats by itself; only bedrock clips that do not loop, wrapped or not, do not. */
    private static boolean loopsItself(ActiveAnimation anim) {
        // A primary animation is judged by the animation it wraps.
        ActiveAnimation inner = anim instanceof PrimaryAnimation primary ? primary.getAnimation() : anim;
        return !(inner instanceof BedrockActiveAnimation bedrock) || bedrock.getAnimation().getShouldLoop();
    }

    /** Clock position for a progress fraction of the clip's period. */
    private static float clockFor(float progress, float duration) {
        // Progress is clamped, so -0.2 acts as 0 and 1.5 as a full period.
        return Mth.clamp(progress, 0f, 1f) * periodFor(duration);
    }

    /** The clip's own length, or two seconds when it has none. */
    private static float periodFor(float duration) {
        return duration > 0f ? duration : 2f;
    }

    /** Moves the pose's clock to the elapsed time, wrapped, and returns the resulting playhead. */
    public static Playhead seek(FrozenPose pose, double elapsedSeconds) {
        // Modulo is taken in double before the float cast, so large elapsed times keep precision.
        // For example, 3700 s with a 3600 s wrap gives 100 s.
        float seconds = (float) (elapsedSeconds % pose.wrap);
        FloatingState state = pose.state;
        // Age stays 0 and the whole clock lives in partial ticks: 1.5 s is 30 ticks.
        state.updateAge(0);
        state.updatePartialTicks(seconds * 20f);
        // For example, seconds 7.3 with period 2 gives a clipStart of 6.0, the start of the fourth
        // pass.
        float clipStart = pose.clipLoops ? 0f : seconds - (seconds % pose.period);
        return new Playhead(seconds, clipStart);
    }

    /** Sets the state's clock as whole ticks of age plus the remaining partial tick. */
    private static void setClock(FloatingState state, float seconds) {
        // For example, 1.537 s is 30.74 ticks: age 30 and partial tick 0.74.
        int wholeTicks = (int) Math.floor(seconds * 20f);
        state.updateAge(wholeTicks);
        state.updatePartialTicks((seconds * 20f) - wholeTicks);
    }

    private static ActiveAnimation resolveNamed(PosableModel model, FloatingState state, String name) {
        try {
            // A failure returns null, so freeze keeps the portrait pose.
            return model.getAnimation(state, name, state.getRuntime());
        } catch (Exception e) {
            CobbleSafari.LOGGER.debug("[PokeStatue] animation '{}' failed to resolve", name, e);
            return null;
        }
    }

    private static float effectiveDuration(ActiveAnimation anim) {
        // Order: the reported duration, then the wrapped bedrock clip's declared length, then its
        // last keyframe. Otherwise 0, which periodFor turns into 2 s.
        if (anim.getDuration() > 0f) return anim.getDuration();
        ActiveAnimation inner = anim instanceof PrimaryAnimation primary ? primary.getAnimation() : anim;
        return inner instanceof BedrockActiveAnimation bedrock ? effectiveDuration(bedrock.getAnimation()) : 0f;
    }

    /** The clip's declared length, else the time of its last keyframe. */
    private static float effectiveDuration(BedrockAnimation animation) {
        double declared = animation.getAnimationLength();
        return declared > 0 ? (float) declared : lastKeyframeSeconds(animation);
    }

    /**
     * Scans the position, rotation and scale keyframes of every bone. Returns 0 when there are
     * none.
     */
    private static float lastKeyframeSeconds(BedrockAnimation animation) {
        double last = 0;
        for (BedrockBoneTimeline timeline : animation.getBoneTimelines().values()) {
            for (BedrockBoneValue value : new BedrockBoneValue[]{ timeline.getPosition(), timeline.getRotation(), timeline.getScale() }) {
                if (value instanceof BedrockKeyFrameBoneValue keyframes && !keyframes.isEmpty()) {
                    last = Math.max(last, keyframes.lastKey());
                }
            }
        }
        return (float) last;
    }

    /** Plays the animation on the state, as its primary animation where it is one,
     *  with its start set to clipStart. */
    public static void applyAnimation(FloatingState state, ActiveAnimation anim, float clipStart) {
        if (anim instanceof PrimaryAnimation primary) {
            state.addPrimaryAnimation(primary);
            primary.setStarted(clipStart);
            // A bedrock clip wrapped by the primary keeps its own start time, so it is set as well.
            if (primary.getAnimation() instanceof BedrockActiveAnimation inner) {
                inner.setStartedSeconds(clipStart);
            }
        } else {
            // A non-primary animation replaces the state's active animations.
            state.setActiveAnimations(anim);
            if (anim instanceof BedrockActiveAnimation bedrock) bedrock.setStartedSeconds(clipStart);
        }
    }

    /** Draws the statue model at the pose stack's origin, facing {@code bodyYaw}, and updates its
     *  locators in world space when {@code locatorOrigin} is given. */
    public static void render(PoseStack ps,
                              MultiBufferSource buffer,
                              int packedLight,
                              StatueSpecies info,
                              FrozenPose pose,
                              Playhead playhead,
                              float scale,
                              PokeStatueRenderStyle style,
                              float bodyYaw,
                              @Nullable Vec3 locatorOrigin) {
        ResourceLocation species = info.species();
        FloatingState state = pose.state;
        PosableModel model = VaryingModelRepository.INSTANCE.getPoser(species, state);
        ResourceLocation texture = VaryingModelRepository.INSTANCE.getTexture(species, state);
        // Greyscale styles draw a grey copy of the texture.
        ResourceLocation drawn = style.greyscale() ? GreyscaleTextureCache.grey(texture) : texture;

        RenderContext ctx = new RenderContext();
        model.setContext(ctx);
        ctx.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.WORLD);
        ctx.put(RenderContext.Companion.getSPECIES(), species);
        ctx.put(RenderContext.Companion.getASPECTS(), info.aspects());
        ctx.put(RenderContext.Companion.getPOSABLE_STATE(), state);
        ctx.put(RenderContext.Companion.getTEXTURE(), drawn);
        // Quirks are off, so only the chosen animation moves the model.
        ctx.put(RenderContext.Companion.getDO_QUIRKS(), false);
        state.setCurrentModel(model);

        // The tint is reset to white before drawing, and again in finally, so a failed render also
        // leaves the model white.
        model.setRed(1f);
        model.setGreen(1f);
        model.setBlue(1f);
        model.setAlpha(1f);

        if (pose.animation != null) applyAnimation(state, pose.animation, playhead.clipStart);

        // The style's colour and alpha are applied per vertex through this packed value.
        int argb = packColor(style.rgb(), style.alpha());

        ps.pushPose();
        try {
            // Face bodyYaw and flip the model into block space.
            ps.mulPose(Axis.YP.rotationDegrees(180f - bodyYaw));
            // Negative X and Y flip the model upright, the same way entity models are drawn.
            ps.scale(-scale, -scale, scale);
            // This tiny offset is repeated in updateLocators so the locators match the drawn
            // model.
            ps.translate(0, -0.001f, 0);
            // Pose the model at the playhead.
            model.applyAnimations(null, state, 0.0f, 0.0f, playhead.seconds * 20f, 0.0f, 0.0f);

            // Called after the animations are applied, so the locators follow the current frame.
            if (locatorOrigin != null) updateLocators(model, state, locatorOrigin, scale, bodyYaw);

            RenderType renderType = style.translucent()
                    ? RenderType.entityTranslucent(drawn)
                    : RenderType.entityCutout(drawn);
            VertexConsumer vc = buffer.getBuffer(renderType);
            model.render(ctx, ps, vc, packedLight, OverlayTexture.NO_OVERLAY, argb);
            // Reset the model's bones after drawing.
            model.setDefault();
        } catch (Exception e) {
            // Failures are only logged. finally still pops the pose stack, keeping it balanced.
            CobbleSafari.LOGGER.debug("[PokeStatue] render failed for species '{}'", species, e);
        } finally {
            model.setRed(1f);
            model.setGreen(1f);
            model.setBlue(1f);
            model.setAlpha(1f);
            ps.popPose();
        }
    }

    private static void updateLocators(PosableModel model, FloatingState state, Vec3 origin, float scale, float bodyYaw) {
        // This mirrors the transforms in render, but starts from the world-space origin. Both must
        // change together.
        PoseStack world = new PoseStack();
        world.translate(origin.x, origin.y, origin.z);
        world.mulPose(Axis.YP.rotationDegrees(180f - bodyYaw));
        world.scale(-scale, -scale, scale);
        world.translate(0, -0.001f, 0);
        model.getLocatorAccess().update(world, null, scale, state.getLocatorStates(), true);
    }

    /** Packs an RGB colour and an alpha from 0 to 1, clamped to a byte, into ARGB32. */
    public static int packColor(int rgb, float alpha) {
        // For example, alpha 0.5 truncates to 127, 2 clamps to 255 and negatives to 0. Any bits of
        // rgb above 24 are dropped.
        int a = Mth.clamp((int) (alpha * 255f), 0, 255);
        return (a << 24) | (rgb & 0xFFFFFF);
    }
}
