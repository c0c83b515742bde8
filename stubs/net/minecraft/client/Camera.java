// Stand-in for Minecraft's Camera: where the client looks from, the eyes of its player.
package net.minecraft.client;

import net.minecraft.world.phys.Vec3;

public class Camera {
    public Vec3 getPosition() {
        Minecraft minecraft = Minecraft.getInstance();
        // Reads the player's eyes on each call; Minecraft returns the position it set up for the
        // frame.
        return minecraft.player == null ? Vec3.ZERO : new Vec3(minecraft.player.getX(), minecraft.player.getEyeY(), minecraft.player.getZ());
    }
}
