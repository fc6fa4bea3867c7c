package net.norvitro.skyperms.tasks;

import net.norvitro.skyperms.SkyPerms;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Sets up name tags on the main scoreboard. It creates one team per group and one per player who
 * has a custom prefix, so prefixes show above names.
 */
public class NameTagInitializer implements Runnable{

    private SkyPerms plugin;

    public NameTagInitializer(SkyPerms plugin){
        this.plugin = plugin;
    }

    @Override
    public void run() {
        //add all players to scoreboard, applying their prefix
        Server server = Bukkit.getServer();
        Scoreboard board = server.getScoreboardManager().getMainScoreboard();
        for (String groupName : this.plugin.permissionsFile.get().getConfigurationSection("Groups").getKeys(false)) { //initialize the team for each group that exists
            Team team = this.plugin.teams.get(groupName);
            if(team == null){ //if that group's team isn't created yet
                // registerNewTeam rejects a name that is already registered, so a leftover team
                // with this name is unregistered first.
                if(board.getTeam(groupName) != null){ //if scoreboard already has a team with the name of that group
                    board.getTeam(groupName).unregister();
                }
                team = board.registerNewTeam(groupName); //create new team with name of the group
            }
            // The prefix is reapplied even to cached teams, so edits to permissions.yml take
            // effect.
            String prefix = this.plugin.permissionsFile.get().getString("Groups." + groupName + ".prefix");
            team.setPrefix(prefix.replaceAll("&", "§")); //update prefix of team
            // Group teams and player teams share this map, keyed by group name and player name
            // respectively.
            this.plugin.teams.put(groupName, team);

        }
        for (Player p : server.getOnlinePlayers()) { //for every online player
            String prefix = this.plugin.permissionsFile.get().getString("User." + p.getUniqueId().toString() + ".prefix");
            // A player with their own prefix gets a personal team named after them. Everyone else
            // joins their group's team.
            if (prefix != null) {
                Team team = this.plugin.teams.get(p.getName());
                if(team == null) {
                    if (board.getTeam(p.getName()) != null) { //if scoreboard already has a team with the name of that player
                        board.getTeam(p.getName()).unregister();
                    }
                    team = board.registerNewTeam(p.getName());
                    team.setPrefix(prefix.replaceAll("&", "§")); //update prefix of team
                    team.addEntry(p.getName());
                    this.plugin.teams.put(p.getName(), team);
                }
                else{
                    team.setPrefix(prefix.replaceAll("&", "§")); //update prefix of team
                    team.addEntry(p.getName());
                }
            } else { //if no custom prefix
                String group = this.plugin.permissionsFile.get().getString("User." + p.getUniqueId().toString() + ".group");
                Team team = this.plugin.teams.get(group);
                team.addEntry(p.getName());
            }
        }
    }
}
