/*
 * Renders a lost-item block entity as a base model, taken from the LOST_ITEM_VISUAL block state
 * with this block's face, facing and skin, plus a Poke Ball item model placed on it. Skins that
 * don't render a ball get a spinning shine model instead. render reads the state, works out
 * whether the local player has already claimed the block, and drops everything one pixel when
 * LOWERED is set; renderParts then picks the path. A claimed block keeps its base but hides the
 * ball or shine. Each stage is wrapped in push/pop so its rotation, anchor and scale steps compose
 * in order without leaking into the next.
 */
package teltero.cobblesafari.client.renderer;

import com.cobblemon.mod.common.api.pokeball.PokeBalls;
import com.cobblemon.mod.common.pokeball.PokeBall;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import teltero.cobblesafari.block.misc.LostItemBlock;
import teltero.cobblesafari.block.misc.LostItemBlockEntity;
import teltero.cobblesafari.block.misc.LostItemSkin;
import teltero.cobblesafari.init.ModBlocks;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.Sheets;
import net.minecraft.client.renderer.block.BlockRenderDispatcher;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;

import org.joml.Vector3f;

public class LostItemBlockEntityRenderer implements BlockEntityRenderer<LostItemBlockEntity> {

	/**
	 * One pixel in block units (0.0625), the unit for the small offsets below.
	 */
	private static final float PX = 1.0f / 16.0f;
	private static final float BALL_SCALE = 0.5f;
	/**
	 * Used as the pivot height for the floating tilt and the wall turn, applied before the ball is
	 * scaled.
	 */
	private static final float BALL_HALF_HEIGHT = 0.125f;
	private static final float BURIED_TILT_DEGREES = 22.5f;
	private static final float FLOATING_TILT_DEGREES = 22.5f;
	/**
	 * Two pixels, i.e. 0.125 blocks of vertical bob.
	 */
	private static final float LOST_ITEM_BOB_AMPLITUDE = PX * 2.0f;
	private static final float LOST_ITEM_BOB_SPEED = 2.0f;
	private static final float WALL_BALL_TURN_DEGREES = 90.0f;
	private static final ResourceLocation FALLBACK_BALL = ResourceLocation.fromNamespaceAndPath("cobblemon", "poke_ball");
	/**
	 * The fixed seed and shared instance make the shine model return the same quad list each
	 * frame.
	 */
	private static final RandomSource SHINE_RANDOM = RandomSource.create(42L);
	private static final float SHINE_LIFT = 0.1f;

	private final BlockRenderDispatcher blockRenderDispatcher;
	/**
	 * Caches by id string, including fallback and EMPTY results, so each distinct id is resolved
	 * once per renderer instance.
	 */
	private final Map<String, ItemStack> ballStacks = new HashMap<>();

	public LostItemBlockEntityRenderer(BlockEntityRendererProvider.Context context) {
		this.blockRenderDispatcher = context.getBlockRenderDispatcher();
	}

	@Override
	public void render(
		LostItemBlockEntity blockEntity,
		float partialTick,
		PoseStack poseStack,
		MultiBufferSource bufferSource,
		int packedLight,
		int packedOverlay
	) {
		BlockState state = blockEntity.getBlockState();
		// Block states without FACE or FACING are skipped entirely.
		if (!state.hasProperty(LostItemBlock.FACE) || !state.hasProperty(LostItemBlock.FACING)) {
			return;
		}
		// With no local player, claimed stays false and the ball or shine is still drawn.
		UUID localPlayerId = Minecraft.getInstance().player != null
			? Minecraft.getInstance().player.getUUID()
			: null;
		boolean claimed = localPlayerId != null && blockEntity.hasClaimed(localPlayerId);
		LostItemSkin skin = state.getValue(LostItemBlock.SKIN);
		AttachFace face = state.getValue(LostItemBlock.FACE);
		Direction facing = state.getValue(LostItemBlock.FACING);

		poseStack.pushPose();
		// The one-pixel drop wraps every part, including the base, the ball and the shine.
		if (state.getValue(LostItemBlock.LOWERED)) {
			poseStack.translate(0.0f, -PX, 0.0f);
		}
		renderParts(blockEntity, partialTick, skin, face, facing, claimed, poseStack, bufferSource, packedLight, packedOverlay);
		poseStack.popPose();
	}

	private void renderParts(
		LostItemBlockEntity blockEntity,
		float partialTick,
		LostItemSkin skin,
		AttachFace face,
		Direction facing,
		boolean claimed,
		PoseStack poseStack,
		MultiBufferSource bufferSource,
		int packedLight,
		int packedOverlay
	) {
		// Ball-less skins draw no base model at all, only the shine, and only while unclaimed.
		if (!skin.rendersBall()) {
			if (!claimed) {
				renderShine(blockEntity, partialTick, face, facing, poseStack, bufferSource, packedLight, packedOverlay);
			}
			return;
		}

		// Draw the visual-model block as the base, then the Poke Ball using the skin's ball anchor.
		BlockState renderState = ModBlocks.LOST_ITEM_VISUAL.defaultBlockState()
			.setValue(LostItemBlock.FACE, face)
			.setValue(LostItemBlock.FACING, facing)
			.setValue(LostItemBlock.HAS_ITEM, false)
			.setValue(LostItemBlock.SKIN, skin);

		// The base block is drawn at the block origin with no face/facing rotation applied here.
		poseStack.pushPose();
		blockRenderDispatcher.renderSingleBlock(renderState, poseStack, bufferSource, packedLight, packedOverlay);
		poseStack.popPose();

		if (claimed) {
			return;
		}

		// The order is blockstate rotation, then the skin anchor, then the wall turn, then scale,
		// so the anchor offsets are in full block units and are not shrunk by BALL_SCALE.
		poseStack.pushPose();
		applyBlockstateRotation(poseStack, face, facing);
		if (skin == LostItemSkin.FLOATING) {
			// The floating aura moves only by the bob. The ball goes to 0.75 + bob, spins by the
			// animation yaw and tilts 22.5° about Z, then shifts down BALL_HALF_HEIGHT in the
			// rotated frame, so both rotations act about a point that far above the ball's origin.
			double t = FloatingBallAnimation.time(blockEntity, partialTick);
			// The bob is bobWave at twice the animation time, times 0.125 blocks.
			float bob = FloatingBallAnimation.bobWave(t * LOST_ITEM_BOB_SPEED)
				* LOST_ITEM_BOB_AMPLITUDE;
			poseStack.pushPose();
			poseStack.translate(0f, bob, 0f);
			renderModel(
				poseStack,
				bufferSource,
				Sheets.translucentCullBlockSheet(),
				LostItemModels.get(LostItemModels.FLOATING_AURA),
				packedLight,
				packedOverlay
			);
			poseStack.popPose();
			poseStack.translate(0.5f, 0.75f + bob, 0.5f);
			poseStack.mulPose(Axis.YP.rotationDegrees(FloatingBallAnimation.yawDegrees(t)));
			poseStack.mulPose(Axis.ZP.rotationDegrees(FLOATING_TILT_DEGREES));
			poseStack.translate(0f, -BALL_HALF_HEIGHT, 0f);
		} else {
			applyStaticBallAnchor(poseStack, skin);
		}

		// For wall blocks, the extra 90° turn about X pivots BALL_HALF_HEIGHT above the ball
		// origin and comes after the skin anchor.
		if (face == AttachFace.WALL) {
			poseStack.translate(0f, BALL_HALF_HEIGHT, 0f);
			poseStack.mulPose(Axis.XP.rotationDegrees(WALL_BALL_TURN_DEGREES));
			poseStack.translate(0f, -BALL_HALF_HEIGHT, 0f);
		}

		// Scaling last halves only the ball model, not the offsets applied above.
		poseStack.scale(BALL_SCALE, BALL_SCALE, BALL_SCALE);
		renderBall(blockEntity, poseStack, bufferSource, packedLight, packedOverlay);
		poseStack.popPose();
	}

	/**
	 * Spins the shine model's quads in place: quads are grouped by the axis of
	 * their face direction and each group is rotated about its own centre.
	 */
	private void renderShine(
		LostItemBlockEntity blockEntity,
		float partialTick,
		AttachFace face,
		Direction facing,
		PoseStack poseStack,
		MultiBufferSource bufferSource,
		int packedLight,
		int packedOverlay
	) {
		// The shine model is always fetched for FLOOR/NORTH; the block's real face and facing are
		// applied through the pose instead, so the quads arrive unrotated.
		BlockState modelState = ModBlocks.LOST_ITEM_VISUAL.defaultBlockState()
			.setValue(LostItemBlock.FACE, AttachFace.FLOOR)
			.setValue(LostItemBlock.FACING, Direction.NORTH)
			.setValue(LostItemBlock.HAS_ITEM, false)
			.setValue(LostItemBlock.SKIN, LostItemSkin.SHINE);
		BakedModel model = blockRenderDispatcher.getBlockModel(modelState);

		Map<Direction.Axis, List<BakedQuad>> planes = new EnumMap<>(Direction.Axis.class);
		// Passing a null side returns only the quads without a cull face.
		for (BakedQuad quad : model.getQuads(modelState, null, SHINE_RANDOM)) {
			planes.computeIfAbsent(quad.getDirection().getAxis(), a -> new ArrayList<>()).add(quad);
		}

		// The render type comes from the layer registered for the shine model state.
		VertexConsumer consumer = bufferSource.getBuffer(ItemBlockRenderTypes.getRenderType(modelState, false));
		// All groups share one angle, so every plane spins in step.
		float angle = FloatingBallAnimation.yawDegrees(FloatingBallAnimation.time(blockEntity, partialTick));

		poseStack.pushPose();
		applyBlockstateRotation(poseStack, face, facing);
		poseStack.translate(0f, SHINE_LIFT, 0f);

		planes.forEach((axis, quads) -> {
			Vector3f centre = centre(quads);
			// Each group spins about the axis its faces point along; for example, quads facing up
			// or down turn flat about Y.
			Axis clockwise = switch (axis) {
				case X -> Axis.XN;
				case Y -> Axis.YN;
				case Z -> Axis.ZN;
			};
			poseStack.pushPose();
			// Translating to the centre, rotating, then translating back turns the group about its
			// own centre rather than the block corner.
			poseStack.translate(centre.x, centre.y, centre.z);
			poseStack.mulPose(clockwise.rotationDegrees(angle));
			poseStack.translate(-centre.x, -centre.y, -centre.z);
			for (BakedQuad quad : quads) {
				consumer.putBulkData(poseStack.last(), quad, 1f, 1f, 1f, 1f, packedLight, packedOverlay);
			}
			poseStack.popPose();
		});

		poseStack.popPose();
	}

	/**
	 * Returns the midpoint of the axis-aligned box around every vertex. The first three ints of
	 * each vertex are read as float x, y, z, and the stride is the array length over four; for
	 * example, a 32-int array gives stride 8 and positions at 0, 8, 16 and 24. Planes are only
	 * created with at least one quad, so the infinities are always replaced.
	 */
	private static Vector3f centre(List<BakedQuad> quads) {
		Vector3f min = new Vector3f(Float.POSITIVE_INFINITY);
		Vector3f max = new Vector3f(Float.NEGATIVE_INFINITY);
		for (BakedQuad quad : quads) {
			int[] vertices = quad.getVertices();
			int stride = vertices.length / 4;
			for (int i = 0; i < 4; i++) {
				Vector3f p = new Vector3f(
					Float.intBitsToFloat(vertices[i * stride]),
					Float.intBitsToFloat(vertices[i * stride + 1]),
					Float.intBitsToFloat(vertices[i * stride + 2])
				);
				min.min(p);
				max.max(p);
			}
		}
		return min.add(max).mul(0.5f);
	}

	/** Places the ball on the block, relative to the rendered visual model. */
	private static void applyStaticBallAnchor(PoseStack poseStack, LostItemSkin skin) {
		switch (skin) {
			case CLASSIC -> poseStack.translate(0.5f, 0f, 0.5f);
			case RUBBLES -> poseStack.translate(0.5f + PX, 0f, 0.5f);
			case BURIED -> {
				// The buried ball is tilted 22.5° about X around this fixed pivot, then moved to
				// the block centre and 0.10625 blocks down.
				float pivotY = 0.01953125f;
				float pivotZ = 0.43265626f;
				poseStack.translate(0.5f, pivotY, pivotZ);
				poseStack.mulPose(Axis.XP.rotationDegrees(BURIED_TILT_DEGREES));
				poseStack.translate(-0.5f, -pivotY, -pivotZ);
				poseStack.translate(0.5f, -0.10625f, 0.5f);
			}
			// Ten pixels is 0.625 blocks up; this branch is never used, since renderParts anchors
			// FLOATING itself.
			case FLOATING -> poseStack.translate(0.5f, 10f * PX, 0.5f);
			// Any other skin gets no offset, leaving the ball at the rotated block's corner
			// origin.
			default -> {
			}
		}
	}

	/**
	 * Converts face and facing into x and y angles and applies them about the block centre. For
	 * example, CEILING with EAST gives x = 180 and y = (90 + 180) % 360 = 270. Because Y is
	 * multiplied onto the stack before X, vertices are rotated about X first and then about Y,
	 * both by the negated angles.
	 */
	private static void applyBlockstateRotation(PoseStack poseStack, AttachFace face, Direction facing) {
		int x = switch (face) {
			case FLOOR -> 0;
			case CEILING -> 180;
			case WALL -> 90;
		};
		int y = switch (facing) {
			case EAST -> 90;
			case SOUTH -> 180;
			case WEST -> 270;
			default -> 0;
		};
		if (face == AttachFace.CEILING) {
			y = (y + 180) % 360;
		}
		poseStack.translate(0.5f, 0.5f, 0.5f);
		poseStack.mulPose(Axis.YP.rotationDegrees(-y));
		poseStack.mulPose(Axis.XP.rotationDegrees(-x));
		poseStack.translate(-0.5f, -0.5f, -0.5f);
	}

	private void renderBall(
		LostItemBlockEntity blockEntity,
		PoseStack poseStack,
		MultiBufferSource bufferSource,
		int packedLight,
		int packedOverlay
	) {
		ItemStack stack = ballStack(blockEntity.getPokeballId());
		BakedModel model = Minecraft.getInstance().getItemRenderer()
			.getModel(stack, blockEntity.getLevel(), null, 0);
		renderModel(poseStack, bufferSource, Sheets.cutoutBlockSheet(), model, packedLight, packedOverlay);
	}

	private ItemStack ballStack(String id) {
		// An unparsable id or an unknown ball falls back to the cobblemon poke_ball. If that is
		// missing too, the result is ItemStack.EMPTY.
		return ballStacks.computeIfAbsent(id, key -> {
			ResourceLocation loc = ResourceLocation.tryParse(key);
			PokeBall ball = loc != null ? PokeBalls.getPokeBall(loc) : null;
			if (ball == null) {
				ball = PokeBalls.getPokeBall(FALLBACK_BALL);
			}
			return ball != null ? new ItemStack(ball.item()) : ItemStack.EMPTY;
		});
	}

	private void renderModel(
		PoseStack poseStack,
		MultiBufferSource bufferSource,
		RenderType renderType,
		BakedModel model,
		int packedLight,
		int packedOverlay
	) {
		// No block state is passed and the colour is 1, 1, 1, so the model is drawn untinted into
		// the chosen render type.
		blockRenderDispatcher.getModelRenderer().renderModel(
			poseStack.last(),
			bufferSource.getBuffer(renderType),
			null,
			model,
			1f,
			1f,
			1f,
			packedLight,
			packedOverlay
		);
	}

}
