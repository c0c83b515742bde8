// Stand-in for Blaze3D's Lighting: the shader lights' presets; with no GL here they do nothing.
package com.mojang.blaze3d.platform;

public final class Lighting {
    private Lighting() {}

    public static void setupFor3DItems() {}
}
