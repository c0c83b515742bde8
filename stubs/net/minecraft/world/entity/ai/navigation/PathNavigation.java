// Stand-in for Minecraft's PathNavigation: a mob's path; no path finding runs here, so a mob only ever stops.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean stopped = true;

    public void stop() { stopped = true; }

    public boolean isDone() { return stopped; }
}
