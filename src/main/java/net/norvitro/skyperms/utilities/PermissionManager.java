package net.norvitro.skyperms.utilities;

import java.util.ArrayList;
import java.util.List;

import net.norvitro.skyperms.SkyPerms;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;

public class PermissionManager {

    //instance of plugin
    private SkyPerms plugin;

    //constructor
    public PermissionManager(SkyPerms plugin){
        this.plugin = plugin;
    }

    //Function to clear permissions from player and reset perm attachments
    public void clearPerms(Player p){
        PermissionAttachment perms = this.plugin.playerPermissions.get(p.getUniqueId());
        this.plugin.playerPermissions.remove(p.getUniqueId());
        p.removeAttachment(perms);
    }

    //Function to set permissions of player
    public void setPlayerPermissions(Player p){
        // The attachment is owned by this plugin and stored by UUID, which is where
        // assignPermissions retrieves it.
        PermissionAttachment perms = p.addAttachment(this.plugin);
        this.plugin.playerPermissions.put(p.getUniqueId(), perms);

        assignPermissions(p); //Add the permissions necessary to achieve rank's access
    }

    //Add true and false settings to player permission attachment
    private void assignPermissions(Player p){
        String group = "";
        try{ //attempt to get player's group from permissions.yml. If this fails, will jump to the catch block
            group = this.plugin.permissionsFile.get().getString("User." + p.getUniqueId().toString() + ".group");
            // This call is made only to throw a NullPointerException when no group is stored,
            // which sends first-time players to the catch block.
            group.equals("");
        }
        catch(NullPointerException e){ //the user has no group entry yet, likely their first join
            String defaultGroup = null;
            // The first group with default: true is chosen, in the order its key appears under
            // Groups.
            for (String groupName : this.plugin.permissionsFile.get().getConfigurationSection("Groups").getKeys(false)) { //Find the default group
                if (this.plugin.permissionsFile.get().getBoolean("Groups." + groupName + ".default")) { //if its the default group
                    defaultGroup = groupName; //set the variable to the name of that default group
                    break;
                }
            }
            this.plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".group", defaultGroup); //create an entry in the permissions file for that user with default group
            this.plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".name", p.getName()); //set the user's name in the entry for reference
            // The new user entry is written to disk right away so it persists across restarts.
            this.plugin.permissionsFile.save();
            group = defaultGroup;
        }
        List<String> userPermissions = this.plugin.permissionsFile.get().getStringList("User." + p.getUniqueId().toString() + ".permissions"); //gather the player's permissions from permission file
        List<String> groupPermissions = this.plugin.permissionsFile.get().getStringList("Groups." + group + ".permissions"); //gather list of strings of perms for that group
        // Later entries override earlier ones on the same attachment, so user entries win. For
        // example, a group entry "a.b" followed by a user entry "-a.b" leaves a.b false.
        List<String> allPerms = new ArrayList<>(); //stores all permissions, group permissions first, then user permissions so they are applied last
        if(groupPermissions.size() > 0) allPerms.addAll(groupPermissions);
        if(userPermissions.size() > 0) allPerms.addAll(userPermissions);
        PermissionAttachment attachment = this.plugin.playerPermissions.get(p.getUniqueId());
        for(String perm : allPerms){ //for every permission in the list of permissions from the file
            if(perm.charAt(0) == '-'){ //if the first letter is a '-', remove the permission
                if(perm.equals("-*")){ //if removing all permissions
                    // "*" and "-*" only affect permissions registered with the plugin manager.
                    // Nodes that are not registered stay untouched.
                    for(Permission permission : Bukkit.getServer().getPluginManager().getPermissions()){
                        attachment.setPermission(permission, false);
                    }
                }
                else {
                    // Any earlier value for this node is cleared before it is set to false.
                    attachment.unsetPermission(perm.substring(1));
                    attachment.setPermission(perm.substring(1), false);
                }
            }
            else{ //if the first letter doesn't contain a '-' then set the permission normally.
                if(perm.equals("*")){
                    for(Permission permission : Bukkit.getServer().getPluginManager().getPermissions()){
                        attachment.setPermission(permission, true);
                    }
                }
                else {
                    attachment.setPermission(perm, true);
                }
            }
        }
    }
}
