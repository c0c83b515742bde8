package teltero.cobblesafari.client.screen.warpride;

import com.mojang.blaze3d.platform.Lighting;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.VertexSorting;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;

import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

/**
 * Switches the global render state to the warp corridor's perspective
 * projection and model-view for the 3D parts of the screen, and back again.
 */
public final class WarpRideScene3D {
    /** Focal length in model px. */
    public static final float FOCAL_PX = 771f;

    /**
     * Clip range in model px.
     */
    private static final float NEAR = 1f;
    private static final float FAR = 20000f;

    /** The two shader lights used while the scene is drawn. */
    private static final Vector3f LIGHT_0 = new Vector3f(0.3F, 1.0F, 0.8F).normalize();
    private static final Vector3f LIGHT_1 = new Vector3f(-0.3F, 1.0F, 0.8F).normalize();

    /** The model-view applied by {@link #begin}; identity when none is set. */
    private static final Matrix4f VIEW = new Matrix4f();

    private WarpRideScene3D() {
    }

    /**
     * Sets the model-view used by the next {@link #begin}; {@code null}
     * resets it to identity.
     */
    public static void setView(Matrix4f view) {
        if (view == null) {
            VIEW.identity();
        } else {
            VIEW.set(view);
        }
    }

    /**
     * Swaps in the corridor's projection and model-view and clears the
     * depth. Pair with {@link #end}; the previous projection is backed up and
     * restored there.
     */
    public static void begin(int physicalWidth, int physicalHeight, double fit) {
        RenderSystem.backupProjectionMatrix();
        // Vertical field of view that maps the visible canvas height onto the
        // focal length.
        float visibleCanvasHeight = (float) (physicalHeight / fit);
        // Example: a height of 1080 at fit 2 is 540 canvas px, so fovY = 2 * atan(270 / 771),
        // about 38.6 degrees.
        float fovY = 2f * (float) Math.atan(visibleCanvasHeight / 2f / FOCAL_PX);
        Matrix4f projection = new Matrix4f().setPerspective(fovY,
                (float) physicalWidth / Math.max(1, physicalHeight), NEAR, FAR);
        RenderSystem.setProjectionMatrix(projection, VertexSorting.DISTANCE_TO_ORIGIN);

        Matrix4fStack modelView = RenderSystem.getModelViewStack();
        modelView.pushMatrix();
        // Replaces the pushed top rather than multiplying it, so the screen's own model-view has
        // no effect inside the scene.
        modelView.set(VIEW);
        RenderSystem.applyModelViewMatrix();

        // 256 = GL_DEPTH_BUFFER_BIT
        RenderSystem.clear(256, Minecraft.ON_OSX);
        FogRenderer.setupNoFog();
        RenderSystem.setShaderLights(LIGHT_0, LIGHT_1);
    }

    /**
     * Flushes the frame's batches and restores the model-view, the projection,
     * a clear depth buffer and the item lighting.
     */
    public static void end(MultiBufferSource.BufferSource buffers) {
        // Flushed before the matrices are restored, so batched geometry draws with the corridor's
        // projection and view.
        buffers.endBatch();

        RenderSystem.getModelViewStack().popMatrix();
        RenderSystem.applyModelViewMatrix();
        RenderSystem.restoreProjectionMatrix();
        // The corridor's depth must not survive into the rest of the screen.
        RenderSystem.clear(256, Minecraft.ON_OSX);
        Lighting.setupFor3DItems();
    }

    /**
     * Depth scale → model-px z of anything at that scale, mirroring the
     * perspective divide.
     */
    public static float zFor(double depthScale) {
        // Example: scale 1 gives -771 and scale 0.5 gives -1542. The 0.001 floor avoids dividing
        // by zero.
        return (float) (-FOCAL_PX / Math.max(0.001, depthScale));
    }
}
