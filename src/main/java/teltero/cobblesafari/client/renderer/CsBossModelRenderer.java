/*
 * Draws each CsBossMob through Cobblemon's VaryingModelRepository. The mob's species string is
 * resolved to an id and aspects, and the repository supplies the model and texture for them. A
 * per-entity Shown record carries the posable state and the last attack count seen from one frame
 * to the next. render calls pose to update that state, fills a fresh RenderContext, rotates and
 * scales the stack, applies animations, renders, and then calls setDefault on the model. An entity
 * with no known species draws no model but still gets the base renderer's drawing.
 */
package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.client.render.models.blockbench.PosableModel;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.PrimaryAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.VaryingModelRepository;
import com.cobblemon.mod.common.entity.PoseType;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import teltero.cobblesafari.entity.csboss.CsBossMinionEntity;
import teltero.cobblesafari.entity.csboss.CsBossMob;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.Mth;

import org.jetbrains.annotations.Nullable;

/**
 * Draws the boss and its minions from their species' Cobblemon model. The species string names a species id,
 * {@code cobblemon} when it names no namespace, followed by the aspects to show, as in {@code "vulpix alolan"} or
 * {@code "cobblemon:pikachu shiny"}. Each entity keeps its own {@link CsBossPosableState}: a minion forced to run plays
 * its species' run (else walk) clip, found by {@link CsBossMoveClips}, and each new attack count plays the model's
 * attack animation once. A minion is drawn {@code getModelHeight()} blocks tall, the boss as tall as its hitbox; an
 * invisible one (blinking out) is not drawn.
 */
public class CsBossModelRenderer extends EntityRenderer<CsBossMob> {

    private static final String DEFAULT_NAMESPACE = "cobblemon";
    /** The minion pose in which an attack makes it run. */
    private static final int POSE_RUNNING = 1;
    /** The model animation a Pokémon plays for a physical move. */
    private static final String ATTACK_ANIMATION = "physical";
    /** The game's missing texture, for a species without a model. */
    private static final ResourceLocation MISSING = ResourceLocation.withDefaultNamespace("missingno");

    /** A species to draw and the aspects that pick its variation. */
    public record SpeciesInfo(ResourceLocation species, Set<String> aspects) {}

    /** What is drawn for one entity, and the last attack count it played. */
    private static final class Shown {
        final CsBossPosableState state = new CsBossPosableState();
        int attacks;
    }

    /**
     * Resolution cache for this renderer, keyed by the raw species string; entries are only ever
     * added.
     */
    private final Map<String, SpeciesInfo> species = new HashMap<>();
    /**
     * Weak keys let an entity's Shown be dropped once nothing else references the entity.
     */
    private final Map<CsBossMob, Shown> shown = new WeakHashMap<>();

    public CsBossModelRenderer(EntityRendererProvider.Context context) {
        super(context);
    }

    /** The species and aspects the string names, or null when it is blank or its id is not valid; cached by string. */
    @Nullable
    public static SpeciesInfo resolve(String spec, Map<String, SpeciesInfo> cache) {
        // Only successful results are stored, so a blank or invalid string is parsed again on
        // every call.
        SpeciesInfo cached = cache.get(spec);
        if (cached != null) return cached;
        // Trimming first keeps leading spaces from making an empty first word: "  Vulpix  Alolan "
        // becomes ["vulpix", "alolan"], while a blank string becomes [""] and takes the null case.
        String[] words = spec.trim().toLowerCase(Locale.ROOT).split("\\s+");
        if (words[0].isEmpty()) return null;
        // A first word with a colon is taken as a full id; otherwise "cobblemon:" is put in front,
        // so "pikachu" becomes cobblemon:pikachu. tryParse returns null for an invalid id instead
        // of throwing.
        ResourceLocation species = ResourceLocation.tryParse(
                words[0].indexOf(':') >= 0 ? words[0] : DEFAULT_NAMESPACE + ":" + words[0]);
        if (species == null) return null;
        // The aspects are the remaining words with duplicates dropped: "vulpix alolan alolan"
        // yields {alolan}, and a single word yields an empty set. Set.copyOf makes the set
        // unmodifiable.
        SpeciesInfo info = new SpeciesInfo(species,
                Set.copyOf(new LinkedHashSet<>(Arrays.asList(words).subList(1, words.length))));
        cache.put(spec, info);
        return info;
    }

    /** The species' model, or null when it has none (or is not valid). */
    @Nullable
    private SpeciesInfo modelled(CsBossMob mob) {
        SpeciesInfo info = resolve(mob.getSpecies(), species);
        // A valid id that the repository has no variations for is treated the same as an invalid
        // one.
        return info != null && VaryingModelRepository.INSTANCE.getVariations().containsKey(info.species()) ? info : null;
    }

    @Override
    public ResourceLocation getTextureLocation(CsBossMob mob) {
        SpeciesInfo info = modelled(mob);
        // Looking up the texture creates the entity's Shown if it has none yet.
        return info == null ? MISSING : VaryingModelRepository.INSTANCE.getTexture(info.species(), shownOf(mob).state);
    }

    private Shown shownOf(CsBossMob mob) {
        return shown.computeIfAbsent(mob, m -> {
            Shown s = new Shown();
            s.state.setEntity(m);
            // An attack started before the entity was first seen is not played.
            s.attacks = m.getAttackCount();
            return s;
        });
    }

    @Override
    public void render(CsBossMob mob, float yaw, float partialTicks, PoseStack ps, MultiBufferSource buffers, int packedLight) {
        // Invisibility skips the species lookup as well as the drawing.
        SpeciesInfo info = mob.isInvisible() ? null : modelled(mob);
        if (info != null) {
            Shown s = shownOf(mob);
            CsBossPosableState state = s.state;
            // pose runs before the texture is chosen, so the state already carries this frame's
            // aspects and model when the texture is picked from it.
            PosableModel model = pose(mob, s, info, partialTicks);
            ResourceLocation texture = VaryingModelRepository.INSTANCE.getTexture(info.species(), state);
            // A new context each frame carries the world render state, species, aspects, posable
            // state and texture for the model to read while it renders.
            RenderContext ctx = new RenderContext();
            model.setContext(ctx);
            ctx.put(RenderContext.Companion.getRENDER_STATE(), RenderContext.RenderState.WORLD);
            ctx.put(RenderContext.Companion.getSPECIES(), info.species());
            ctx.put(RenderContext.Companion.getASPECTS(), info.aspects());
            ctx.put(RenderContext.Companion.getPOSABLE_STATE(), state);
            ctx.put(RenderContext.Companion.getTEXTURE(), texture);
            float scale = scale(mob, info);
            ps.pushPose();
            // The body yaw is interpolated between the last and current tick, and 180 minus that
            // yaw turns the model to face the way the entity does.
            ps.mulPose(Axis.YP.rotationDegrees(180.0F - Mth.rotLerp(partialTicks, mob.yBodyRotO, mob.yBodyRot)));
            // Negative X and Y flip the model upright, as entity models are drawn.
            ps.scale(-scale, -scale, scale);
            // The age passed in is tickCount plus partialTicks, the same clock the move clip's
            // start time is taken from in pose.
            model.applyAnimations(mob, state, 0.0F, 0.0F, mob.tickCount + partialTicks, 0.0F, 0.0F);
            model.render(ctx, ps, buffers.getBuffer(RenderType.entityCutout(texture)), packedLight, OverlayTexture.NO_OVERLAY, -1);
            // Returns the model's parts to their default pose once this frame's animated pose has
            // been drawn.
            model.setDefault();
            ps.popPose();
        }
        // The base renderer runs whether or not a model was drawn.
        super.render(mob, yaw, partialTicks, ps, buffers, packedLight);
    }

    /** Brings the entity's state to this frame: its model, clock, move clip and attack animation. */
    private PosableModel pose(CsBossMob mob, Shown s, SpeciesInfo info, float partialTicks) {
        CsBossPosableState state = s.state;
        // The aspects are set before getPoser, which selects the model from this state.
        state.setCurrentAspects(info.aspects());
        PosableModel model = VaryingModelRepository.INSTANCE.getPoser(info.species(), state);
        // Only a different model, on the first frame or after a switch, resets the pose to the
        // first one suitable for STAND; otherwise the current pose carries on.
        if (model != state.getCurrentModel()) {
            state.setCurrentModel(model);
            state.setPoseToFirstSuitable(PoseType.STAND);
        }
        state.updateAge(mob.tickCount);
        state.updatePartialTicks(partialTicks);

        // A running minion plays its species' move clip; any other pose drops it.
        BedrockAnimation clip = mob instanceof CsBossMinionEntity minion && minion.getForcedPose() == POSE_RUNNING
                ? CsBossMoveClips.find(info.species()) : null;
        ActiveAnimation current = state.getMoveClip();
        if (clip == null) {
            if (current != null) {
                // A clip that was playing is cleared from the state and from the active animations
                // in the same step.
                state.setMoveClip(null);
                state.setActiveAnimations();
            }
        } else if (!(current instanceof BedrockActiveAnimation playing && playing.getAnimation() == clip)) {
            BedrockActiveAnimation moveClip = new BedrockActiveAnimation(clip);
            // The start time is in seconds: tickCount 200 with partialTicks 0.5 starts the clip at
            // 10.025 s.
            moveClip.setStartedSeconds((mob.tickCount + partialTicks) / 20.0F);
            state.setMoveClip(moveClip);
            state.setActiveAnimations(moveClip);
        }

        // Any change in the count plays the attack once, so several attacks counted between two
        // frames still play it only once.
        if (mob.getAttackCount() != s.attacks) {
            s.attacks = mob.getAttackCount();
            ActiveAnimation attack = model.getAnimation(state, ATTACK_ANIMATION, state.getRuntime());
            // A model without a "physical" animation plays nothing, but the new count is still
            // stored.
            if (attack != null) {
                // Anything that is not already a PrimaryAnimation is wrapped in one before it is
                // added.
                state.addPrimaryAnimation(attack instanceof PrimaryAnimation primary ? primary : new PrimaryAnimation(attack));
            }
        }
        return model;
    }

    /** The model's scale: the drawn height over the species' hitbox height, 1 when that is unknown. */
    private static float scale(CsBossMob mob, SpeciesInfo info) {
        // Minions use their own model height, and the boss uses its current bounding-box height.
        float height = mob instanceof CsBossMinionEntity minion ? minion.getModelHeight() : mob.getBbHeight();
        Species data = PokemonSpecies.getByIdentifier(info.species());
        // The hitbox is read from the form that the aspects select; an unknown species gives 0.
        float speciesHeight = data == null ? 0.0F : data.getForm(info.aspects()).getHitbox().height();
        // Example: a minion 2.0 tall whose species hitbox is 0.5 tall draws at scale 4. A height
        // of 0.001 or less, including the unknown case, falls back to 1 so nothing is divided by
        // zero.
        return speciesHeight > 0.001F ? height / speciesHeight : 1.0F;
    }
}
