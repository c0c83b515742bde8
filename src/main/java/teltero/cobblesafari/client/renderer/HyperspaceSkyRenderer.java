/*
 * Draws a full-screen sky quad through a custom shader whenever the client level uses
 * HyperspaceDimensionEffects, along one of two paths. Without an Iris shader pack, renderInSkyPass
 * draws it directly in the sky pass, with depth testing and depth writes off. With one active,
 * capturePreTranslucentDepth copies the main target's depth, and renderAfterShaderPipeline later
 * copies the current depth and blends the sky over the scene, giving the shader both depth
 * textures. The preTranslucentCaptured flag links those two calls: the overlay draws only after a
 * capture made since the previous overlay call. Nothing draws until setShader has supplied a
 * shader.
 */
package teltero.cobblesafari.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexFormat;

import teltero.cobblesafari.client.HyperspaceDimensionEffects;

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class HyperspaceSkyRenderer {

	public static final ResourceLocation SHADER_ID = ResourceLocation.fromNamespaceAndPath("cobblesafari",
		"hyperspace_sky");
	// Shader time wraps after this many milliseconds.
	private static final long TIME_LOOP_MS = 3_600_000L;

	/**
	 * Two depth copies are kept: this one is bound to texture unit 1 and SCENE_DEPTH to unit 2 for
	 * the overlay draw.
	 */
	private static final HyperspaceDepthSnapshot PRE_TRANSLUCENT_DEPTH = new HyperspaceDepthSnapshot();
	private static final HyperspaceDepthSnapshot SCENE_DEPTH = new HyperspaceDepthSnapshot();

	private static ShaderInstance shader;
	/**
	 * Set by capturePreTranslucentDepth and reset on every renderAfterShaderPipeline call.
	 */
	private static boolean preTranslucentCaptured;

	private HyperspaceSkyRenderer() {
	}

	public static void setShader(ShaderInstance instance) {
		shader = instance;
	}

	public static boolean renderInSkyPass(Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
		// Returning false leaves sky drawing to the caller; with Iris active, the overlay path
		// draws the sky instead.
		if (!isHyperspaceSky() || ShaderCompatHelper.isIrisShaderActive()) {
			return false;
		}

		RenderSystem.disableBlend();
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		draw(frustumMatrix, projectionMatrix, false);
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		return true;
	}

	/** Snapshots the main target's depth for the overlay pass. */
	public static void capturePreTranslucentDepth() {
		if (!isOverlayActive()) {
			return;
		}
		PRE_TRANSLUCENT_DEPTH.copyFrom(Minecraft.getInstance().getMainRenderTarget());
		preTranslucentCaptured = true;
	}

	/** Draws the sky as a blended overlay using the captured and current scene depth. */
	public static void renderAfterShaderPipeline(Matrix4f frustumMatrix, Matrix4f projectionMatrix) {
		// The flag is read and cleared before the checks, so a stale capture never carries over to
		// a later call, even when the overlay is skipped.
		boolean captured = preTranslucentCaptured;
		preTranslucentCaptured = false;
		if (!captured || !isOverlayActive()) {
			return;
		}

		RenderTarget main = Minecraft.getInstance().getMainRenderTarget();
		// The depth after the shader pipeline is copied before the main target is rebound;
		// bindWrite(false) rebinds it without resetting the viewport.
		SCENE_DEPTH.copyFrom(main);

		main.bindWrite(false);
		RenderSystem.setShaderTexture(1, PRE_TRANSLUCENT_DEPTH.textureId());
		RenderSystem.setShaderTexture(2, SCENE_DEPTH.textureId());
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.disableDepthTest();
		RenderSystem.depthMask(false);
		draw(frustumMatrix, projectionMatrix, true);
		RenderSystem.depthMask(true);
		RenderSystem.enableDepthTest();
		RenderSystem.disableBlend();
	}

	private static void draw(Matrix4f frustumMatrix, Matrix4f projectionMatrix, boolean overlay) {
		// Inverting projection × view gives the shader a matrix that maps clip-space positions
		// back through both transforms.
		Matrix4f invViewProj = new Matrix4f(projectionMatrix).mul(frustumMatrix).invert();
		int mapMode = HyperspaceSkyMapTexture.bind(0);

		RenderSystem.setShader(() -> shader);
		shader.safeGetUniform("InvViewProj").set(invViewProj);
		// The time stays under 3600 seconds; for example, 3,723,500 ms % 3,600,000 = 123,500, so
		// the shader gets 123.5.
		shader.safeGetUniform("CsTime").set((Util.getMillis() % TIME_LOOP_MS) / 1000.0f);
		shader.safeGetUniform("MapMode").set(mapMode);
		shader.safeGetUniform("OverlayMode").set(overlay ? 1 : 0);

		// Culling is off so the quad's winding cannot hide it; its corners span -1 to 1, the full
		// clip-space range.
		RenderSystem.disableCull();
		BufferBuilder bufferBuilder = Tesselator.getInstance()
			.begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION);
		bufferBuilder.addVertex(-1.0f, -1.0f, 0.0f);
		bufferBuilder.addVertex(1.0f, -1.0f, 0.0f);
		bufferBuilder.addVertex(1.0f, 1.0f, 0.0f);
		bufferBuilder.addVertex(-1.0f, 1.0f, 0.0f);
		BufferUploader.drawWithShader(bufferBuilder.buildOrThrow());
		RenderSystem.enableCull();
	}

	private static boolean isHyperspaceSky() {
		ClientLevel level = Minecraft.getInstance().level;
		// The shader check keeps draw from dereferencing a null shader before setShader is called.
		return shader != null
			&& level != null
			&& level.effects() instanceof HyperspaceDimensionEffects;
	}

	private static boolean isOverlayActive() {
		return isHyperspaceSky() && ShaderCompatHelper.isIrisShaderActive();
	}
}
