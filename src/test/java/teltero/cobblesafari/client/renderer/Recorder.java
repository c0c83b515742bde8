/*
 * Records geometry instead of drawing it. Each getBuffer call returns a consumer that appends {x,
 * y, z, u, v} arrays to the list kept under the render type's string name, so tests can count
 * vertices and read coordinates for each type.
 */
package teltero.cobblesafari.client.renderer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.mojang.blaze3d.vertex.VertexConsumer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;

/** A buffer source that keeps each vertex drawn ({x, y, z, u, v}), by the name of its render type. */
public final class Recorder implements MultiBufferSource {
    public final Map<String, List<float[]>> vertices = new LinkedHashMap<>();

    @Override
    public VertexConsumer getBuffer(RenderType type) {
        // Repeated requests for the same type share one list, so vertices from several renders
        // accumulate; tests that need fresh counts make a new Recorder.
        List<float[]> into = vertices.computeIfAbsent(type.toString(), t -> new ArrayList<>());
        return new VertexConsumer() {
            @Override public VertexConsumer addVertex(float x, float y, float z) { into.add(new float[] {x, y, z, 0, 0}); return this; }
            @Override public VertexConsumer setColor(int r, int g, int b, int a) { return this; }
            // The UV goes into the vertex added last, so it must follow addVertex; colour, light,
            // overlay and normal are dropped.
            @Override public VertexConsumer setUv(float u, float v) { into.getLast()[3] = u; into.getLast()[4] = v; return this; }
            @Override public VertexConsumer setUv1(int u, int v) { return this; }
            @Override public VertexConsumer setUv2(int u, int v) { return this; }
            @Override public VertexConsumer setNormal(float x, float y, float z) { return this; }
        };
    }

    public int count(String type) {
        // A type never requested counts as zero.
        return vertices.getOrDefault(type, List.of()).size();
    }
}
