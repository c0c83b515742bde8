// Stand-in for Minecraft's Scoreboard: its teams by name and which team each scoreboard name is on.
package net.minecraft.world.scores;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

public class Scoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    @Nullable
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }

    /** A new team of that name; a name already taken is refused. */
    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named '" + name + "' already exists");
        PlayerTeam team = new PlayerTeam(this, name);
        teams.put(name, team);
        return team;
    }

    /** Puts the member on the team, taking it off its team before. */
    public boolean addPlayerToTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != null) removePlayerFromTeam(member);
        teamsByPlayer.put(member, team);
        team.getPlayers().add(member);
        return true;
    }

    public boolean removePlayerFromTeam(String member) {
        PlayerTeam team = getPlayersTeam(member);
        if (team == null) return false;
        removePlayerFromTeam(member, team);
        return true;
    }

    public void removePlayerFromTeam(String member, PlayerTeam team) {
        if (getPlayersTeam(member) != team) throw new IllegalStateException("Player is either on another team or not on any team");
        teamsByPlayer.remove(member);
        team.getPlayers().remove(member);
    }

    @Nullable
    public PlayerTeam getPlayersTeam(String member) { return teamsByPlayer.get(member); }
}
