/*
 * Carries everything one portal appearance needs for a single render call;
 * DungeonPortalAppearances.renderSafely passes it on and balances its pose stack around each call.
 */
package teltero.cobblesafari.api.client;

import com.mojang.blaze3d.vertex.PoseStack;

import teltero.cobblesafari.block.dungeon.DungeonPortalBlock;
import teltero.cobblesafari.block.dungeon.DungeonPortalBlockEntity;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Appearances turn animationTime into a spin angle, times degrees per tick modulo 360; vortex
 * ignores packedLight and draws full-bright.
 */
public record DungeonPortalRenderContext(
        DungeonPortalBlockEntity blockEntity,
        BlockState state,
        Direction facing,
        DungeonPortalBlock.PortalType portalType,
        float partialTick,
        double animationTime,
        PoseStack poseStack,
        MultiBufferSource bufferSource,
        int packedLight,
        int packedOverlay,
        BlockRenderDispatcher blockRenderDispatcher
) {
}
