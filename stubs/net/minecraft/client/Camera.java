// Stand-in for Minecraft's Camera: where the client looks from.
package net.minecraft.client;

public class Camera {
}
