/*
 * Runs the plugin's start-up and shutdown. On enable it prepares the permissions file and the
 * config, copying in defaults and saving each. It then schedules one of two name tag tasks
 * depending on the "overhead-names" setting, applies permissions to players already online, and
 * registers the sps command and the chat and connection listeners. The public fields are shared
 * state handed to those handlers through the plugin reference.
 */
package net.norvitro.skyperms;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.norvitro.skyperms.commands.PermCommand;
import net.norvitro.skyperms.events.OnChat;
import net.norvitro.skyperms.events.OnConnectionStateChange;
import net.norvitro.skyperms.files.ConfigFile;
import net.norvitro.skyperms.files.PermissionsFile;
import net.norvitro.skyperms.tasks.NameTagInitializer;
import net.norvitro.skyperms.tasks.NameTagRemover;
import net.norvitro.skyperms.utilities.PermissionManager;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scoreboard.Team;

public final class SkyPerms extends JavaPlugin {

    /**
     * Holds one permission attachment per player, keyed by UUID; the whole map is cleared on
     * disable.
     */
    public Map<UUID,PermissionAttachment> playerPermissions = new HashMap<>();
    /**
     * These helpers are created along with the plugin object, before onEnable runs; build and
     * createConfig are only called later, in onEnable.
     */
    public PermissionsFile permissionsFile = new PermissionsFile(this);
    public PermissionManager manager = new PermissionManager(this);
    public ConfigFile config = new ConfigFile(this);
    public Map<String, Team> teams = new HashMap<>();

    @Override
    public void onEnable() {
        permissionsFile.build();
        permissionsFile.get().options().copyDefaults(true);
        permissionsFile.save();

        config.createConfig();
        config.get().options().copyDefaults(true);
        config.save();

        // runTask runs the chosen task on the main server thread on a later tick, not during
        // onEnable itself.
        if(config.get().getBoolean("overhead-names")){
            getServer().getScheduler().runTask(this, new NameTagInitializer(this));
        } else {
            getServer().getScheduler().runTask(this, new NameTagRemover());
        }

        // Players who were online before the plugin was enabled, as after a reload, trigger no
        // join event, so their permissions are set here.
        initOnReload();

        getCommand("sps").setExecutor(new PermCommand(this));
        getServer().getPluginManager().registerEvents(new OnChat(this), this);
        getServer().getPluginManager().registerEvents(new OnConnectionStateChange(this), this);
    }

    @Override
    public void onDisable() {
        playerPermissions.clear();
    }

    /**
     * Initalizes player permissions when plugin is reloaded.
     */
    public void initOnReload(){
        for(Player p : Bukkit.getOnlinePlayers()){
            manager.setPlayerPermissions(p);
        }
    }
}
