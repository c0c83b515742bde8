// Stand-in for Blaze3D's Window: the game window, 1920×1080 pixels.
package com.mojang.blaze3d.platform;

public final class Window {
    public int getWidth() { return 1920; }
    public int getHeight() { return 1080; }
}
