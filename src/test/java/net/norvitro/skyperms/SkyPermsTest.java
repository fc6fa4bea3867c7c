package net.norvitro.skyperms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class SkyPermsTest extends ServerTest {

    @Test
    void enableWritesDefaultsAppliesOnlinePlayersAndRemovesTagsWhenOff() throws Exception {
        start("join Alice");
        YamlConfiguration perms = yaml("permissions.yml");
        assertEquals(Collections.singletonList("modifyworld.*"), perms.getStringList("Groups.member.permissions"));
        assertEquals("<Member> ", perms.getString("Groups.member.prefix"));
        assertTrue(perms.getBoolean("Groups.member.default"));
        YamlConfiguration config = yaml("config.yml");
        assertTrue(config.getBoolean("overhead-names"));
        assertEquals("<", config.getString("name-start-symbol"));
        assertEquals("> ", config.getString("name-close-symbol"));
        assertEquals("<Member> ", tag("Alice"));

        // The server's reload runs onDisable and then builds a new plug-in, so the map checked
        // below belongs to the new instance. That instance still applies Alice's permissions while
        // leaving no team on the main scoreboard.
        edit("config.yml", yaml -> yaml.set("overhead-names", false));
        run("reload");
        assertTrue(plugin().playerPermissions.containsKey(player("Alice").getUniqueId()));
        assertTrue(server.getScoreboardManager().getTeams().isEmpty());
    }

    @Test
    void firstJoinStoresDefaultGroupAndSetsPrefixes() throws Exception {
        // Bob's prefix is in the file before he ever joins, and it wins over the group prefix in
        // both the tab list and his tag.
        edit("permissions.yml", yaml -> yaml.set("User." + uuid("Bob") + ".prefix", "&6[B] "));
        start("join Alice", "join Bob");

        YamlConfiguration perms = yaml("permissions.yml");
        assertEquals("member", perms.getString("User." + uuid("Alice") + ".group"));
        assertEquals("Alice", perms.getString("User." + uuid("Alice") + ".name"));
        assertTrue(player("Alice").hasPermission("modifyworld.*"));
        assertEquals("<Member> Alice", player("Alice").getPlayerListName());
        assertEquals("<Member> ", tag("Alice"));
        assertEquals("§6[B] Bob", player("Bob").getPlayerListName());
        // Bob's tag sits on a team named after him.
        assertEquals("§6[B] ", server.getScoreboardManager().getTeam("Bob").getPrefix());
        assertEquals("§6[B] ", tag("Bob"));
    }

    @Test
    void quitAndDisableDropAttachments() throws Exception {
        start("join Alice", "join Bob");
        run("quit Alice");
        // Quit removes only the leaving player's entry; stop runs onDisable, which empties the
        // map.
        assertEquals(Collections.singleton(uuid("Bob")), plugin().playerPermissions.keySet());
        run("stop");
        assertTrue(plugin().playerPermissions.isEmpty());
    }

    @Test
    void chatShowsGroupPrefixAndOwnPrefixWins() throws Exception {
        start("join Alice");
        // The server's <name> brackets wrap the prefixed name, so the default prefix gives two
        // pairs.
        assertEquals("<<Member> Alice> hello\n", run("chat Alice hello"));
        run("sps user Alice prefix &c[A]");
        assertEquals("<§c[A] Alice> hello\n", run("chat Alice hello"));
        assertEquals("§c[A] Alice", player("Alice").getPlayerListName());
    }

    @Test
    void reloadAppliesEditsMadeOnDisk() throws Exception {
        start("join Alice");
        assertFalse(player("Alice").hasPermission("fly.use"));
        // Replacing the list on disk also drops modifyworld.*, so reload rebuilds from the file
        // rather than adding to what was set.
        edit("permissions.yml", yaml -> yaml.set("Groups.member.permissions", Collections.singletonList("fly.use")));
        assertTrue(run("sps reload").contains("SkyPerms has been reloaded."));
        assertTrue(player("Alice").hasPermission("fly.use"));
        assertFalse(player("Alice").hasPermission("modifyworld.*"));
    }
}
