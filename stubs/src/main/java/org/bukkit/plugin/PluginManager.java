// Stand-in for the Bukkit server API (see README): only what the plug-in and the stand-in server use.
package org.bukkit.plugin;

import java.util.Set;

import org.bukkit.event.Listener;
import org.bukkit.permissions.Permission;

public interface PluginManager {
    void registerEvents(Listener listener, Plugin plugin);

    Set<Permission> getPermissions();
}
