package net.norvitro.skyperms.events;

import net.norvitro.skyperms.SkyPerms;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;

public class OnChat implements Listener{
    //get instance of plugin
    private SkyPerms plugin;

    //constructor for plugin instance
    public OnChat(SkyPerms plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onChat(AsyncPlayerChatEvent event) {
        // A player's own prefix takes precedence over the prefix of their group.
        String pre = this.plugin.permissionsFile.get().getString("User." + event.getPlayer().getUniqueId().toString() + ".prefix"); //Get custom prefix for player if present
        String start = this.plugin.config.get().getString("name-start-symbol");
        String end = this.plugin.config.get().getString("name-close-symbol");

        String format;
        if(pre != null) {
            // '&' colour codes become '§', the formatting character Minecraft uses in text.
            pre = pre.replaceAll("&", "§");
            // In the chat format, %1$s is the sender's display name and %2$s is the message. With
            // the default symbols and the prefix "&c", this gives "<§c%1$s> %2$s".
            format = start + pre + "%1$s" + end + "%2$s";

            String displayName = pre + event.getPlayer().getDisplayName(); //create the custom display name for player
            // Chat runs off the main thread, so the tab-list name is set on the next server tick.
            Bukkit.getScheduler().runTask(this.plugin, () -> event.getPlayer().setPlayerListName(displayName));

            event.setFormat(format);
        }
        else{ //if no custom prefix
            String group = this.plugin.permissionsFile.get().getString("User." + event.getPlayer().getUniqueId().toString() + ".group"); //get player's group
            String prefix = this.plugin.permissionsFile.get().getString("Groups." + group + ".prefix"); //get the prefix of their group

            prefix = prefix.replaceAll("&", "§");

            String displayName = prefix + event.getPlayer().getDisplayName(); //create the custom display name for player
            format = start + prefix + "%1$s" + end + "%2$s";

            Bukkit.getScheduler().runTask(this.plugin, () -> event.getPlayer().setPlayerListName(displayName));

            event.setFormat(format);
        }
    }
}
