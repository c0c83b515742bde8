// Stand-in for Cobblemon's LocatorAccess: a model's named points, placed in the world as the model is drawn; the
// stand-in draws nothing, so it places none.
package com.cobblemon.mod.common.client.render.models.blockbench;

import java.util.Map;

import com.cobblemon.mod.common.client.render.MatrixWrapper;
import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.world.entity.Entity;
import org.jetbrains.annotations.Nullable;

public class LocatorAccess {
    public void update(PoseStack poseStack, @Nullable Entity entity, float scale, Map<String, MatrixWrapper> locators, boolean isRoot) {
    }
}
