// Stand-in for Cobblemon's RenderContext: typed values handed to a model for one drawing.
package com.cobblemon.mod.common.client.render.models.blockbench.repository;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import com.cobblemon.mod.common.client.render.models.blockbench.PosableState;
import net.minecraft.resources.ResourceLocation;

public class RenderContext {
    public static final Companion Companion = new Companion();
    private final Map<Key<?>, Object> values = new HashMap<>();

    public <T> void put(Key<T> key, T value) { values.put(key, value); }

    public enum RenderState { WORLD }

    /** A value's name; keys are compared by identity. */
    public static final class Key<T> {
        private final String name;

        private Key(String name) { this.name = name; }

        @Override public String toString() { return name; }
    }

    public static final class Companion {
        private static final Key<RenderState> RENDER_STATE = new Key<>("render_state");
        private static final Key<ResourceLocation> SPECIES = new Key<>("species");
        private static final Key<Set<String>> ASPECTS = new Key<>("aspects");
        private static final Key<PosableState> POSABLE_STATE = new Key<>("posable_state");
        private static final Key<ResourceLocation> TEXTURE = new Key<>("texture");
        private static final Key<Boolean> DO_QUIRKS = new Key<>("do_quirks");

        private Companion() {}

        public Key<RenderState> getRENDER_STATE() { return RENDER_STATE; }
        public Key<ResourceLocation> getSPECIES() { return SPECIES; }
        public Key<Set<String>> getASPECTS() { return ASPECTS; }
        public Key<PosableState> getPOSABLE_STATE() { return POSABLE_STATE; }
        public Key<ResourceLocation> getTEXTURE() { return TEXTURE; }
        public Key<Boolean> getDO_QUIRKS() { return DO_QUIRKS; }
    }
}
