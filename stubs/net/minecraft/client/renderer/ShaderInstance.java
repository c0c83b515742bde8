// Stand-in for Minecraft's ShaderInstance: a core shader read from the client's resources (shaders/core/<name>.json and
// the vertex and fragment programs it names; a missing file fails the load), with the uniforms its file declares, whose
// values are held. Nothing is compiled here.
package net.minecraft.client.renderer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import org.joml.Matrix4f;

public class ShaderInstance {
    private final String name;
    private final Map<String, Uniform> uniforms = new HashMap<>();

    public ShaderInstance(ResourceManager resources, ResourceLocation id, VertexFormat format) throws IOException {
        this.name = id.toString();
        JsonObject json;
        try (Reader reader = new InputStreamReader(resources.open(id.withPath("shaders/core/" + id.getPath() + ".json")), StandardCharsets.UTF_8)) {
            json = JsonParser.parseReader(reader).getAsJsonObject();
        }
        for (String program : List.of(json.get("vertex").getAsString() + ".vsh", json.get("fragment").getAsString() + ".fsh")) {
            ResourceLocation file = ResourceLocation.parse(program);
            resources.open(file.withPath("shaders/core/" + file.getPath())).close();
        }
        if (json.has("uniforms")) {
            for (JsonElement uniform : json.getAsJsonArray("uniforms")) {
                // Only each uniform's name and type are read here, unlike Minecraft, which also
                // reads its count and listed default values; a fresh uniform here holds null until
                // it is set.
                uniforms.put(uniform.getAsJsonObject().get("name").getAsString(), new Uniform(uniform.getAsJsonObject().get("type").getAsString()));
            }
        }
    }

    public String getName() { return name; }

    /** The uniform of that name, or, when the shader declares none, one that takes any value and is not kept. */
    public Uniform safeGetUniform(String uniformName) {
        return uniforms.getOrDefault(uniformName, new Uniform(null));
    }

    /** A uniform of its declared type ("float", "int" or "matrix4x4"); a value of another type fails, as it would in GL. */
    public static class Uniform {
        private final String type;
        private Object value;

        Uniform(String type) {
            this.type = type;
        }

        public void set(float value) { hold("float", value); }
        public void set(int value) { hold("int", value); }
        public void set(Matrix4f value) { hold("matrix4x4", new Matrix4f(value)); }

        private void hold(String given, Object value) {
            if (type != null && !type.equals(given)) throw new IllegalArgumentException("A " + given + " set to a " + type + " uniform");
            this.value = value;
        }

        public Object value() { return value; }
    }
}
