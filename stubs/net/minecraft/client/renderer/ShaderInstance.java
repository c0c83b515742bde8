// Stand-in for Minecraft's ShaderInstance: a compiled core shader and its uniforms, whose values are held.
package net.minecraft.client.renderer;

import java.util.HashMap;
import java.util.Map;

import org.joml.Matrix4f;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(String name) {
        this.name = name;
    }

    public String getName() { return name; }

    /** The uniform of that name, made on first use. */
    public Uniform safeGetUniform(String uniformName) {
        return uniforms.computeIfAbsent(uniformName, n -> new Uniform());
    }

    public static class Uniform {
        private Object value;

        public void set(float value) { this.value = value; }
        public void set(int value) { this.value = value; }
        public void set(Matrix4f value) { this.value = new Matrix4f(value); }

        public Object value() { return value; }
    }
}
