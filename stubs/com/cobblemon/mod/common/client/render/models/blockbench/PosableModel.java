// Stand-in for Cobblemon's PosableModel: a species' model with its poses and named animations, as the model data
// defines them; tint and context are held, posing and drawing do nothing.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.LinkedHashMap;
import java.util.Map;

import com.bedrockk.molang.runtime.MoLangRuntime;
import com.cobblemon.mod.common.client.render.models.blockbench.animation.ActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockActiveAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.bedrock.animation.BedrockAnimation;
import com.cobblemon.mod.common.client.render.models.blockbench.pose.Pose;
import com.cobblemon.mod.common.client.render.models.blockbench.repository.RenderContext;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

/**
 * Keeps poses and animations in insertion order; getAnimation wraps a named clip in a fresh
 * BedrockActiveAnimation on each call, and every tint channel starts at 1.
 */
public class PosableModel {
    private final Map<String, Pose> poses = new LinkedHashMap<>();
    private final Map<String, BedrockAnimation> animations = new LinkedHashMap<>();
    private final LocatorAccess locatorAccess = new LocatorAccess();
    @Nullable private RenderContext context;
    private float red = 1F;
    private float green = 1F;
    private float blue = 1F;
    private float alpha = 1F;

    public Map<String, Pose> getPoses() { return poses; }

    public Map<String, BedrockAnimation> getAnimations() { return animations; }

    /** A new playing of the model's animation {@code name}, or null when it has none of that name. */
    @Nullable
    public ActiveAnimation getAnimation(PosableState state, String name, MoLangRuntime runtime) {
        BedrockAnimation animation = animations.get(name);
        return animation == null ? null : new BedrockActiveAnimation(animation);
    }

    public void setContext(RenderContext context) { this.context = context; }

    public void setRed(float red) { this.red = red; }
    public void setGreen(float green) { this.green = green; }
    public void setBlue(float blue) { this.blue = blue; }
    public void setAlpha(float alpha) { this.alpha = alpha; }

    public void applyAnimations(@Nullable Entity entity, PosableState state, float limbSwing, float limbSwingAmount,
                                float ageInTicks, float headYaw, float headPitch) {
    }

    public void render(RenderContext context, PoseStack poseStack, VertexConsumer buffer, int packedLight, int packedOverlay, int color) {
    }

    public void setDefault() {
    }

    public LocatorAccess getLocatorAccess() { return locatorAccess; }
}
