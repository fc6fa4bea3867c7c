// Stand-in for a Bukkit server's main scoreboard (see README).
package standin;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.scoreboard.Team;

public class StandInScoreboard implements ScoreboardManager, Scoreboard {
    private final Map<String, StandInTeam> teams = new LinkedHashMap<>();

    @Override
    public Scoreboard getMainScoreboard() {
        return this;
    }

    @Override
    public StandInTeam getTeam(String name) {
        return teams.get(name);
    }

    @Override
    public Team registerNewTeam(String name) {
        if (teams.containsKey(name)) {
            throw new IllegalArgumentException("Team name '" + name + "' is already in use");
        }
        StandInTeam team = new StandInTeam(name);
        teams.put(name, team);
        return team;
    }

    @Override
    public Set<Team> getTeams() {
        return new HashSet<>(teams.values());
    }

    public StandInTeam getEntryTeam(String entry) {
        for (StandInTeam team : teams.values()) {
            if (team.entries.contains(entry)) {
                return team;
            }
        }
        return null;
    }

    public class StandInTeam implements Team {
        private final String name;
        private final Set<String> entries = new HashSet<>();
        private String prefix = "";

        StandInTeam(String name) {
            this.name = name;
        }

        public String getPrefix() {
            return prefix;
        }

        @Override
        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        /** A name is on one team at a time. */
        @Override
        public void addEntry(String entry) {
            for (StandInTeam team : teams.values()) {
                team.entries.remove(entry);
            }
            entries.add(entry);
        }

        @Override
        public void unregister() {
            // Unlike Bukkit, which throws IllegalStateException when an unregistered team is used
            // or unregistered again, this team stays usable and a second call does nothing.
            teams.remove(name);
        }
    }
}
