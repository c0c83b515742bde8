// Stand-in for Blaze3D's RenderSystem: the render thread's GL state calls; with no GL here they do nothing, but the
// projection and model-view matrices and the shader set are held (with the projection's one backup), and recorded render
// calls run at once.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.pipeline.RenderCall;
import com.mojang.blaze3d.vertex.VertexSorting;
import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;
import org.jetbrains.annotations.Nullable;
import org.joml.Matrix4f;
import org.joml.Matrix4fStack;
import org.joml.Vector3f;

public final class RenderSystem {
    private static final Matrix4fStack MODEL_VIEW = new Matrix4fStack(16);
    private static final Matrix4f projection = new Matrix4f();
    private static final Matrix4f savedProjection = new Matrix4f();
    @Nullable private static ShaderInstance shader;

    private RenderSystem() {}

    public static Matrix4f getProjectionMatrix() { return projection; }
    /**
     * The sorting is ignored here; the game keeps it for ordering translucent geometry drawn under
     * this projection.
     */
    public static void setProjectionMatrix(Matrix4f matrix, VertexSorting sorting) { projection.set(matrix); }
    public static void backupProjectionMatrix() { savedProjection.set(projection); }
    public static void restoreProjectionMatrix() { projection.set(savedProjection); }
    public static Matrix4fStack getModelViewStack() { return MODEL_VIEW; }
    public static void applyModelViewMatrix() {}
    public static void clear(int mask, boolean checkError) {}
    public static void setShaderLights(Vector3f light0, Vector3f light1) {}
    /** Everything here runs on the one thread, which counts as the render thread. */
    public static boolean isOnRenderThreadOrInit() { return true; }
    public static void recordRenderCall(RenderCall call) { call.execute(); }

    public static void enableBlend() {}
    public static void disableBlend() {}
    public static void defaultBlendFunc() {}
    public static void blendFunc(int sourceFactor, int destFactor) {}
    public static void enableDepthTest() {}
    public static void disableDepthTest() {}
    public static void depthMask(boolean write) {}
    public static void enableCull() {}
    public static void disableCull() {}
    public static void setShader(Supplier<ShaderInstance> shader) { RenderSystem.shader = shader.get(); }
    /** The shader set last, which draws what comes next. */
    @Nullable public static ShaderInstance getShader() { return shader; }
    public static void setShaderTexture(int unit, ResourceLocation texture) {}
    public static void setShaderTexture(int unit, int textureId) {}
    public static void setShaderColor(float red, float green, float blue, float alpha) {}
    public static void setTextureMatrix(Matrix4f matrix) {}
}
