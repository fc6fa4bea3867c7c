// Stand-in for the Bukkit server API (see README): only what the plug-in and the stand-in server use.
package org.bukkit.scoreboard;

public interface Team {
    void setPrefix(String prefix);

    void addEntry(String entry);

    void unregister();
}
