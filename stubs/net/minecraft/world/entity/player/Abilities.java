// Stand-in for Minecraft's Abilities: what a player's game mode lets it do.
package net.minecraft.world.entity.player;

public class Abilities {
    /** Takes no damage (creative, spectator). */
    public boolean invulnerable;
    /** Builds without using up items (creative). */
    public boolean instabuild;

    public boolean flying;

    public boolean mayfly;

    public boolean mayBuild = true;
}
