// Stand-in for the Bukkit server API (see README): only what the plug-in and the stand-in server use.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Nodes compare ignoring case, so they are kept in lower case. */
public class PermissionAttachment {
    private final Map<String, Boolean> permissions = new HashMap<>();

    /**
     * Live map here; Bukkit returns a copy.
     */
    public Map<String, Boolean> getPermissions() {
        return permissions;
    }

    public void setPermission(String name, boolean value) {
        permissions.put(name.toLowerCase(Locale.ROOT), value);
    }

    public void setPermission(Permission perm, boolean value) {
        setPermission(perm.getName(), value);
    }

    public void unsetPermission(String name) {
        permissions.remove(name.toLowerCase(Locale.ROOT));
    }
}
