/*
 * Drives the sps command through console lines and checks both sides of each change:
 * permissions.yml as read back from disk, and what online players get through their attachments
 * and name-tag prefixes. Offline players are covered, whose changes land in the file only. So are
 * the admin check for player senders and the help or error text for bad input.
 */
package net.norvitro.skyperms;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.Test;

class PermCommandTest extends ServerTest {

    /**
     * Tests only check that the output contains this, so it must stay a fragment of the plug-in's
     * help text.
     */
    private static final String HELP = "SkyPerms version 1.0.";

    @Test
    void groupAddAndRemoveChangeFileAndOnlinePlayers() throws Exception {
        start("join Alice");
        run("sps group member add fly.use");
        assertEquals(Arrays.asList("modifyworld.*", "fly.use"), yaml("permissions.yml").getStringList("Groups.member.permissions"));
        assertTrue(player("Alice").hasPermission("fly.use"));
        run("sps group member remove fly.use");
        assertEquals(Collections.singletonList("modifyworld.*"), yaml("permissions.yml").getStringList("Groups.member.permissions"));
        assertFalse(player("Alice").hasPermission("fly.use"));
    }

    @Test
    void groupCreatePrefixAndDeleteMoveMembersToDefault() throws Exception {
        // Bob and Carol quit, so when the group is deleted they exist only in the file.
        start("join Alice", "join Bob", "quit Bob", "join Carol", "quit Carol", "sps group vip create");
        assertEquals("[vip] ", yaml("permissions.yml").getString("Groups.vip.prefix"));
        run("sps group vip prefix &c[V]", "sps group vip add fly.use", "sps reload", "sps user Alice set vip", "sps user Bob set vip");
        // The stored prefix gains a trailing space, just as the default "[vip] " has.
        assertEquals("&c[V] ", yaml("permissions.yml").getString("Groups.vip.prefix"));
        assertTrue(player("Alice").hasPermission("fly.use"));
        // Removing Carol's entry and reloading leaves the plug-in with no record of her; the
        // asserts below show that delete still writes her group and name.
        edit("permissions.yml", yaml -> yaml.set("User." + uuid("Carol"), null));
        run("sps reload");

        assertTrue(run("sps group vip delete").contains("Group, vip, has been deleted."));
        YamlConfiguration perms = yaml("permissions.yml");
        assertNull(perms.get("Groups.vip"));
        assertEquals("member", perms.getString("User." + uuid("Alice") + ".group"));
        assertEquals("member", perms.getString("User." + uuid("Bob") + ".group"));
        assertEquals("member", perms.getString("User." + uuid("Carol") + ".group"));
        assertEquals("Carol", perms.getString("User." + uuid("Carol") + ".name"));
        // Alice is online, so her attachment changes at once: vip's fly.use goes and member's
        // default node comes back.
        assertFalse(player("Alice").hasPermission("fly.use"));
        assertTrue(player("Alice").hasPermission("modifyworld.*"));
    }

    @Test
    void userCommandsOnOnlinePlayerFollowPermissionsAndNameTag() throws Exception {
        start("join Alice", "sps group vip create");
        String user = "User." + uuid("Alice");
        run("sps user Alice add fly.use");
        assertEquals(Collections.singletonList("fly.use"), yaml("permissions.yml").getStringList(user + ".permissions"));
        assertTrue(player("Alice").hasPermission("fly.use"));
        run("sps user Alice remove fly.use");
        assertFalse(player("Alice").hasPermission("fly.use"));

        run("sps user Alice set vip");
        assertEquals("vip", yaml("permissions.yml").getString(user + ".group"));
        // With no user prefix the tag shows the group's prefix, and clearing the user prefix
        // returns to it.
        assertEquals("[vip] ", tag("Alice"));
        run("sps user Alice prefix &6[A]");
        assertEquals("&6[A] ", yaml("permissions.yml").getString(user + ".prefix"));
        // The file keeps the & code, while the tag shows it as a section-sign colour code.
        assertEquals("§6[A] ", tag("Alice"));
        run("sps user Alice prefix *clear");
        // *clear deletes the key rather than storing an empty prefix.
        assertNull(yaml("permissions.yml").get(user + ".prefix"));
        assertEquals("[vip] ", tag("Alice"));
    }

    @Test
    void userCommandsOnOfflinePlayerChangeFileOnly() throws Exception {
        start("join Bob", "quit Bob", "sps group vip create");
        String user = "User." + uuid("Bob");
        // Two adds and one remove leave only kick.use, so remove drops just the named entry.
        run("sps user Bob add fly.use", "sps user Bob add kick.use", "sps user Bob remove fly.use", "sps user Bob set vip", "sps user Bob prefix &6[B]");
        YamlConfiguration perms = yaml("permissions.yml");
        assertEquals(Collections.singletonList("kick.use"), perms.getStringList(user + ".permissions"));
        assertEquals("vip", perms.getString(user + ".group"));
        assertEquals("&6[B] ", perms.getString(user + ".prefix"));
        run("sps user Bob prefix *clear");
        assertNull(yaml("permissions.yml").get(user + ".prefix"));
    }

    @Test
    void senderWithoutAdminIsRefusedAndStarGrantsIt() throws Exception {
        start("join Alice");
        // The console passes the admin check, but a player sender is refused; replies to her print
        // with her name in brackets.
        assertEquals("[Alice] §4You do not have access to that command.\n", run("as Alice sps"));
        run("sps user Alice add *");
        assertTrue(run("as Alice sp group vip create").contains("[Alice] §aGroup, vip, has been created."));
        run("sps user Alice add -*");
        assertFalse(player("Alice").hasPermission("SkyPerms.admin"));
    }

    @Test
    void userEntriesApplyAfterGroupEntries() throws Exception {
        start("join Alice", "sps group member add a.b", "sps user Alice add -a.b");
        // The user's -a.b must override the group's a.b, and a leading minus stores the node as
        // false.
        assertFalse(player("Alice").hasPermission("a.b"));
    }

    @Test
    void badInputPrintsHelpOrError() throws Exception {
        start("join Alice");
        // Missing arguments and unknown words at each level all print the help text.
        for (String line : new String[] {"sps", "sps group member add", "sps user Alice add", "sps group member bogus", "sps user Alice bogus x", "sps bogus a b"}) {
            assertTrue(run(line).contains(HELP), line);
        }
        assertTrue(run("sps group nope add x").contains("Group, nope, not found."));
        assertTrue(run("sps user Alice set nope").contains("Group, nope, not found."));
        assertEquals("member", yaml("permissions.yml").getString("User." + uuid("Alice") + ".group"));
        assertTrue(run("sps group member create").contains("Group, member, already exists."));
        // Nobody never joined, so the server has no record of that name.
        assertTrue(run("sps user Nobody add x").contains("Could not find player, Nobody"));
    }
}
