/*
 * Puts one player on a team of the main scoreboard so their overhead name carries a prefix. A
 * personal prefix gets a team named after the player, created once, cached in the plugin's teams
 * map and refreshed on later runs. Without one, the player joins the cached team whose key is
 * their group name.
 */
package net.norvitro.skyperms.tasks;

import net.norvitro.skyperms.SkyPerms;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

public class NameTagUpdater implements Runnable{

    private SkyPerms plugin;
    private Player player;

    public NameTagUpdater(SkyPerms plugin, Player player){
        this.plugin = plugin;
        this.player = player;
    }

    @Override
    public void run() {
        Scoreboard board = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
        Player p = this.player;
        String prefix = this.plugin.permissionsFile.get().getString("User." + p.getUniqueId().toString() + ".prefix");
        if (prefix != null) {
            Team team = this.plugin.teams.get(p.getName());
            if(team == null) {
                // registerNewTeam refuses a name that already exists, so a team with this player's
                // name that is not in the cache is unregistered first.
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
