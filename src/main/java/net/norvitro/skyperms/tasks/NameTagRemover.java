package net.norvitro.skyperms.tasks;

import org.bukkit.Bukkit;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.Team;

/**
 * Unregisters every team on the main scoreboard, so no prefix shows above names.
 */
public class NameTagRemover implements Runnable{

    @Override
    public void run() {
        Scoreboard board = Bukkit.getServer().getScoreboardManager().getMainScoreboard();
        // Removes every team on the main scoreboard, including teams this plug-in did not
        // register.
        for(Team team : board.getTeams()){
            team.unregister();
        }
    }
}
