/*
 * Handles players joining and leaving. On join, one handler builds a fresh permission attachment
 * through the plugin's manager. Another sets the tab-list name from the player's own prefix, or
 * failing that their group's prefix in permissions.yml, and schedules a NameTagUpdater when
 * overhead-names is on. On quit, the player's attachment entry is dropped from the plugin's map.
 */
package net.norvitro.skyperms.events;

import net.norvitro.skyperms.SkyPerms;
import net.norvitro.skyperms.tasks.NameTagUpdater;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;

public class OnConnectionStateChange implements Listener{
    //get instance of plugin, used for PermissionAttachments and config access
    private SkyPerms plugin;

    //constructor for plugin instance
    public OnConnectionStateChange(SkyPerms plugin) {
        this.plugin = plugin;
    }

    @EventHandler //When a player joins, assign permissions to them
    public void join(PlayerJoinEvent event) {
        Player p = event.getPlayer();
        this.plugin.manager.setPlayerPermissions(p);
    }

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        String pre = this.plugin.permissionsFile.get().getString("User." + event.getPlayer().getUniqueId().toString() + ".prefix");
        // A personal prefix wins over the group prefix; '&' becomes '§' so colour codes work, e.g.
        // '&aVIP ' shows as green 'VIP ' before the name.
        if(pre != null) {
            pre = pre.replaceAll("&", "§");
            String displayName = pre + event.getPlayer().getDisplayName();
            event.getPlayer().setPlayerListName(displayName);
        }
        else{
            String group = this.plugin.permissionsFile.get().getString("User." + event.getPlayer().getUniqueId().toString() + ".group");
            String prefix = this.plugin.permissionsFile.get().getString("Groups." + group + ".prefix");

            prefix = prefix.replaceAll("&", "§");

            String displayName = prefix + event.getPlayer().getDisplayName();
            event.getPlayer().setPlayerListName(displayName);
        }

        if(this.plugin.config.get().getBoolean("overhead-names")){
            // runTask hands the scoreboard work to the scheduler, so it runs on a later server
            // tick instead of inside this handler.
            Bukkit.getScheduler().runTask(this.plugin, new NameTagUpdater(this.plugin, event.getPlayer()));
        }
    }

    @EventHandler //When a player leaves, remove their perm attachment from the plugin's map
    public void leave(PlayerQuitEvent event) {
        Player p = event.getPlayer();
        this.plugin.playerPermissions.remove(p.getUniqueId());
    }
}
