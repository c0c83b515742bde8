package teltero.cobblesafari.client.renderer;

import com.bedrockk.molang.runtime.MoLangRuntime;
import com.cobblemon.mod.common.client.particle.ParticleStorm;
import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.cobblemon.mod.common.client.render.models.blockbench.FloatingState;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PrimaryAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockEffectKeyframe;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockParticleKeyframe;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockPoseAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import kotlin.Unit;

import teltero.cobblesafari.CobbleSafari;
import teltero.cobblesafari.block.pokestatue.AbstractPokeStatueBlockEntity;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;

/**
 * Spawns the {@link BedrockParticleKeyframe}s of a statue's active animations, sampled at the
 * same time the statue model is drawn at. Each spawned keyframe is owned by a {@link ParticleStorm}
 * that stays alive while the statue keeps being drawn in the same pose.
 */
public final class StatueParticleEmitter {

    // Storms stop once their statue hasn't been drawn for this long.
    private static final long STALE_NANOS = 500_000_000L;
    // Larger steps between two samples emit nothing.
    private static final float MAX_STEP_SECONDS = 1.0f;
    /**
     * Keyed weakly, so an entry goes away once its statue is no longer strongly reachable.
     */
    private static final Map<AbstractPokeStatueBlockEntity, StatueParticleEmitter> EMITTERS =
        new WeakHashMap<>();

    /**
     * Held weakly because the map's value must not keep its own key reachable, and storm callbacks
     * keep this emitter reachable.
     */
    private final WeakReference<AbstractPokeStatueBlockEntity> statue;
    /**
     * Keyframes with a live storm. A keyframe is never spawned twice while it is in here.
     */
    private final Set<BedrockParticleKeyframe> active = new HashSet<>();
    private Object pose;
    /**
     * NaN means no earlier sample, so the first draw in a pose emits nothing through the time
     * window.
     */
    private float lastSeconds = Float.NaN;
    private long lastDrawn;

    private StatueParticleEmitter(AbstractPokeStatueBlockEntity statue) {
        this.statue = new WeakReference<>(statue);
    }

    /** Emit (or stop) the statue's particles. */
    public static void update(AbstractPokeStatueBlockEntity statue, boolean enabled, Object poseIdentity,
                               PosableModel model, FloatingState state, ActiveAnimation animation,
                               float seconds, float clipStart) {
        // Clearing the set ends every storm of this emitter, because isAlive checks it.
        if (!enabled) {
            // Drop the emitter and release its live storms so nothing keeps ticking.
            StatueParticleEmitter existing = EMITTERS.remove(statue);
            if (existing != null) {
                existing.active.clear();
            }
            return;
        }
        // Particles only spawn in a client level. Any other level does nothing.
        if (!(statue.getLevel() instanceof ClientLevel level)) {
            return;
        }
        StatueParticleEmitter emitter = EMITTERS.computeIfAbsent(statue, StatueParticleEmitter::new);
        // A failed emission is only logged, so the statue still renders.
        try {
            emitter.advance(level, poseIdentity, model, state, animation, seconds, clipStart);
        } catch (Exception e) {
            CobbleSafari.LOGGER.debug("[PokeStatue] particle emission failed", e);
        }
    }

    private void advance(ClientLevel level, Object poseIdentity, PosableModel model, FloatingState state,
                          ActiveAnimation runtimeAnimation, float seconds, float clipStart) {
        this.lastDrawn = System.nanoTime();
        // Pose identity is compared by reference. On a change, clearing the set ends the old
        // pose's storms and restarts sampling.
        if (this.pose != poseIdentity) {
            this.pose = poseIdentity;
            active.clear();
            lastSeconds = Float.NaN;
        }
        float previous = this.lastSeconds;
        this.lastSeconds = seconds;
        // A backward step, a first sample, or a gap over one second emits nothing. For example,
        // 0.9 to 2.1 is 1.2 s, so no window.
        boolean window = !Float.isNaN(previous) && seconds > previous && seconds - previous <= MAX_STEP_SECONDS;

        // Pose clips are sampled on the window [previous, seconds] as is.
        for (BedrockAnimation clip : poseClips(model, state)) {
            emitClip(level, state, clip, window, previous, seconds);
        }
        // The runtime animation is keyed by RUNTIME time: rebase by clipStart (its origin) first.
        BedrockAnimation selected = bedrockOf(runtimeAnimation);
        if (selected != null) {
            // Example: clipStart 3 and seconds 3.5 give clip time 0.5. A NaN previous stays NaN,
            // but the window is already false then.
            emitClip(level, state, selected, window, previous - clipStart, seconds - clipStart);
        }
    }

    /** Every bedrock clip bound by the current pose's animations. */
    private static List<BedrockAnimation> poseClips(PosableModel model, FloatingState state) {
        List<BedrockAnimation> out = new ArrayList<>();
        // With no current pose there are no pose clips.
        Pose current = state.getCurrentPose() == null ? null : model.getPoses().get(state.getCurrentPose());
        if (current == null) {
            return out;
        }
        for (PoseAnimation animation : current.getAnimations()) {
            if (animation instanceof BedrockPoseAnimation bedrock) {
                out.add(bedrock.getAnimation());
            }
        }
        return out;
    }

    private static BedrockAnimation bedrockOf(ActiveAnimation animation) {
        // Only one PrimaryAnimation wrapper is unwrapped. Anything not bedrock yields null.
        ActiveAnimation inner = animation instanceof PrimaryAnimation primary ? primary.getAnimation() : animation;
        return inner instanceof BedrockActiveAnimation bedrock ? bedrock.getAnimation() : null;
    }

    private void emitClip(ClientLevel level, FloatingState state, BedrockAnimation clip, boolean window,
                           float from, float to) {
        // A zero length falls back to the latest effect time. A clip with no effects, or with all
        // effects at 0, counts as held.
        double length = clip.getAnimationLength() > 0 ? clip.getAnimationLength() : lastKeyframe(clip);
        // A clip with no length is a held pose: all its particle keyframes are emitted.
        boolean held = length <= 0;
        // Held clips try to emit on every draw. The active set keeps this to one storm per
        // keyframe.
        if (!held && !window) {
            return;
        }
        boolean loops = clip.getShouldLoop();
        for (BedrockEffectKeyframe effect : clip.getEffects()) {
            if (effect instanceof BedrockParticleKeyframe keyframe
                    && (held || crossed(keyframe.getSeconds(), from, to, loops, length))) {
                spawn(level, state, keyframe);
            }
        }
    }

    private static double lastKeyframe(BedrockAnimation clip) {
        double last = 0;
        for (BedrockEffectKeyframe effect : clip.getEffects()) {
            last = Math.max(last, effect.getSeconds());
        }
        return last;
    }

    /** True when {@code at} falls in the clip-time window (from, to], modulo the loop length when looping. */
    private static boolean crossed(double at, double from, double to, boolean loops, double length) {
        if (!loops) {
            return from < at && at <= to;
        }
        // Finds the first repeat of at strictly after from. Example: at 0.2, length 1, from 1.5
        // gives floor(2.3) = 2, so next is 2.2, which is crossed if to is at least 2.2. length is
        // above 0 here, since held clips never reach this.
        double next = at + Math.floor((from - at) / length + 1) * length;
        return next <= to;
    }

    private void spawn(ClientLevel level, FloatingState state, BedrockParticleKeyframe keyframe) {
        if (active.contains(keyframe)) {
            return;
        }
        Map<String, MatrixWrapper> locators = state.getLocatorStates();
        MatrixWrapper root = locators.get("root");
        // Without a root locator nothing is spawned, and the keyframe may be tried again on a
        // later draw.
        if (root == null) {
            return;
        }
        // An unknown locator name falls back to root.
        MatrixWrapper locator = locators.getOrDefault(keyframe.getLocator(), root);
        MatrixWrapper emitter = keyframe.getEffect().getEmitter().getSpace().initializeEmitterMatrix(root, locator);

        // Each storm gets its own runtime, but it shares the statue state's query object.
        MoLangRuntime runtime = new MoLangRuntime();
        runtime.getEnvironment().query = state.getRuntime().getEnvironment().query;

        // The statue pose the storm was spawned for, compared by reference: the storm ends as soon
        // as the statue switches to another pose.
        Object owner = this.pose;
        ParticleStorm storm = new ParticleStorm(
            keyframe.getEffect(), emitter, locator, level,
            () -> Vec3.ZERO,
            () -> isAlive(owner, keyframe),
            () -> true,
            null,
            () -> { active.remove(keyframe); return Unit.INSTANCE; },
            () -> null,
            runtime,
            null
        );
        // Marked active before the storm spawns, so the keyframe counts as live from the storm's
        // start.
        active.add(keyframe);
        storm.getRuntime().execute(keyframe.getScripts());
        storm.spawn();
    }

    /**
     * A storm ends when any of these holds: the statue was collected or removed, the pose changed,
     * its keyframe left the set, or the statue was not drawn for STALE_NANOS (0.5 s).
     */
    private boolean isAlive(Object owner, BedrockParticleKeyframe keyframe) {
        AbstractPokeStatueBlockEntity source = statue.get();
        return source != null && !source.isRemoved() && owner == pose && active.contains(keyframe)
            && System.nanoTime() - lastDrawn < STALE_NANOS;
    }
}
