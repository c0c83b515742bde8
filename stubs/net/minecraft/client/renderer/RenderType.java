// Stand-in for Minecraft's RenderType: how a batch of vertices is drawn, known by its name (which names its texture);
// two render types of the same name are the same batch. Setting up and clearing run the type's state changes.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.resources.ResourceLocation;

public class RenderType {
    private static final int SMALL_BUFFER_SIZE = 1536;
    private static final int BIG_BUFFER_SIZE = 262144;

    private final String name;
    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final int bufferSize;
    private final Runnable setupState;
    private final Runnable clearState;

    /**
     * The affectsCrumbling and sortOnUpload arguments are ignored in this stub, unlike Minecraft,
     * where they mark types that take the crumbling overlay and sort translucent quads on upload.
     */
    public RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling,
                      boolean sortOnUpload, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.format = format;
        this.mode = mode;
        this.bufferSize = bufferSize;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    private static RenderType of(String name, int bufferSize) {
        // Every type made here uses the block format, quads and empty state changes, unlike
        // Minecraft, whose entity types use the entity vertex format and set up their own shader,
        // texture and blending.
        return new RenderType(name, DefaultVertexFormat.BLOCK, VertexFormat.Mode.QUADS, bufferSize, false, false, () -> {}, () -> {});
    }

    public static RenderType translucent() { return of("translucent", BIG_BUFFER_SIZE); }
    public static RenderType entitySolid(ResourceLocation texture) { return of("entity_solid[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType entityCutout(ResourceLocation texture) { return of("entity_cutout[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType entityCutoutNoCull(ResourceLocation texture) { return of("entity_cutout_no_cull[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType entityTranslucent(ResourceLocation texture) { return of("entity_translucent[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType entityShadow(ResourceLocation texture) { return of("entity_shadow[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType armorCutoutNoCull(ResourceLocation texture) { return of("armor_cutout_no_cull[" + texture + "]", SMALL_BUFFER_SIZE); }
    public static RenderType entityGlintDirect() { return of("entity_glint_direct", SMALL_BUFFER_SIZE); }
    public static RenderType armorEntityGlint() { return of("armor_entity_glint", SMALL_BUFFER_SIZE); }
    public static RenderType glint() { return of("glint", SMALL_BUFFER_SIZE); }
    public static RenderType glintTranslucent() { return of("glint_translucent", SMALL_BUFFER_SIZE); }
    public static RenderType entityGlint() { return of("entity_glint", SMALL_BUFFER_SIZE); }
    public static RenderType endPortal() { return of("end_portal", SMALL_BUFFER_SIZE); }
    public static RenderType cutoutBlocks() { return of("entity_cutout[" + TextureAtlas.LOCATION_BLOCKS + "]", SMALL_BUFFER_SIZE); }

    public VertexFormat format() { return format; }
    public VertexFormat.Mode mode() { return mode; }
    public int bufferSize() { return bufferSize; }

    public void setupRenderState() { setupState.run(); }

    public void clearRenderState() { clearState.run(); }

    @Override
    public boolean equals(Object other) {
        return other instanceof RenderType type && type.name.equals(name);
    }

    @Override
    public int hashCode() { return name.hashCode(); }

    @Override
    public String toString() { return name; }
}
