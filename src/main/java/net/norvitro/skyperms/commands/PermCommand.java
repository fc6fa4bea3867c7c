/*
 * Handles the admin command for groups, users and reload. Each edit goes straight into the
 * permissions file, under "Groups.<name>" or "User.<uuid>", and is saved at once. For online
 * players it then clears and re-applies permissions through plugin.manager, and it schedules a
 * name tag task when "overhead-names" is on. Offline players get only the file change. Every path
 * returns true, so Bukkit never shows its own usage text.
 */
package net.norvitro.skyperms.commands;

import java.util.List;

import net.norvitro.skyperms.SkyPerms;
import net.norvitro.skyperms.files.PermissionsFile;
import net.norvitro.skyperms.tasks.NameTagInitializer;
import net.norvitro.skyperms.tasks.NameTagUpdater;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class PermCommand implements CommandExecutor {

    private SkyPerms plugin;

    public PermCommand(SkyPerms plugin){
        this.plugin = plugin;
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {

        // The admin check comes before any argument parsing, so senders without the permission get
        // only the denial message.
        if(!sender.hasPermission("SkyPerms.admin")){
            sender.sendMessage(ChatColor.DARK_RED + "You do not have access to that command.");
            return true;
        }

        // Every group and user form needs at least three arguments. Create and delete ignore
        // anything after the third, so "group vip create extra" still creates "vip".
        if(args.length >= 3){
            if(args[0].equalsIgnoreCase("group")){
                String group = args[1];
                if(args[2].equalsIgnoreCase("add")){
                    // The check rejects any count other than four, so five arguments also get the
                    // "Not enough arguments" message.
                    if(args.length != 4){
                        sender.sendMessage(ChatColor.RED + "Not enough arguments.");
                        printHelp(sender);
                        return true;
                    }
                    String permission = args[3];
                    // The group must already exist as a key under Groups; the check is
                    // case-sensitive.
                    if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {

                        // getStringList gives an empty list when the group has no permissions yet,
                        // so the first add creates the list. Nothing stops the same permission
                        // from being added twice.
                        List<String> perms = plugin.permissionsFile.get().getStringList("Groups." + group + ".permissions");
                        perms.add(permission);
                        plugin.permissionsFile.get().set("Groups." + group + ".permissions", perms);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", added to group, " + group + ".");
                        // Every online player is rebuilt, not only members of this group, because
                        // membership is not checked here.
                        for(Player p1 : Bukkit.getServer().getOnlinePlayers()){
                            plugin.manager.clearPerms(p1);
                            plugin.manager.setPlayerPermissions(p1);
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                    }

                } else if(args[2].equalsIgnoreCase("remove")){
                    if(args.length != 4){
                        sender.sendMessage(ChatColor.RED + "Not enough arguments.");
                        printHelp(sender);
                        return true;
                    }
                    String permission = args[3];
                    if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {
                        List<String> perms = plugin.permissionsFile.get().getStringList("Groups." + group + ".permissions");
                        // List.remove drops only the first match. A permission added twice goes
                        // from two entries to one and stays in effect.
                        perms.remove(permission);
                        plugin.permissionsFile.get().set("Groups." + group + ".permissions", perms);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", removed from group, " + group + ".");
                        for(Player p1 : Bukkit.getServer().getOnlinePlayers()){
                            plugin.manager.clearPerms(p1);
                            plugin.manager.setPlayerPermissions(p1);
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                    }

                } else if(args[2].equalsIgnoreCase("prefix")){
                    if(args.length != 4){
                        sender.sendMessage(ChatColor.RED + "Not enough arguments.");
                        printHelp(sender);
                        return true;
                    }
                    // A trailing space is added so the prefix is kept apart from the name:
                    // "&6[VIP]" is stored as "&6[VIP] ". The & codes stay in the file and are
                    // turned into section signs only for the confirmation preview.
                    String prefix = args[3] + " ";
                    if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {
                        plugin.permissionsFile.get().set("Groups." + group + ".prefix", prefix);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + group + "'s prefix is now \u00A7f" + prefix.replaceAll("&", "\u00A7") + "\u00A7a.");
                        // A prefix change does not touch permissions, so only the name tags are
                        // refreshed, and only when overhead names are on.
                        if(plugin.config.get().getBoolean("overhead-names")) {
                            Bukkit.getScheduler().runTask(plugin, new NameTagInitializer(plugin));
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                    }

                } else if(args[2].equalsIgnoreCase("create")){

                    if(!plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {

                        // A new group gets only a default prefix "[name] ". It has no permissions
                        // list or default flag until these are added later.
                        plugin.permissionsFile.get().set("Groups." + group + ".prefix", "[" + group + "] ");
                        plugin.permissionsFile.save();

                        sender.sendMessage(ChatColor.GREEN + "Group, " + group + ", has been created.");
                        if(plugin.config.get().getBoolean("overhead-names")) {
                            Bukkit.getScheduler().runTask(plugin, new NameTagInitializer(plugin));
                        }

                    } else {
                        sender.sendMessage(ChatColor.RED + "Group, " + group + ", already exists.");
                    }


                } else if(args[2].equalsIgnoreCase("delete")){

                    if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)){
                        // Setting the path to null removes the group's whole section. This happens
                        // before the default group is looked up, so a deleted group marked default
                        // cannot be picked.
                        plugin.permissionsFile.get().set("Groups." + group, null);

                        // The default group is the first top-level group, in getKeys order, whose
                        // "default" is true. It is null if no group has that flag.
                        String defaultGroup = plugin.permissionsFile.get().getConfigurationSection("Groups").getKeys(false).stream()
                                .filter(key -> plugin.permissionsFile.get().getBoolean("Groups." + key + ".default"))
                                .findFirst().orElse(null);

                        for(Player p1 : Bukkit.getServer().getOnlinePlayers()){
                            // Users with no group entry are also filled in with the default group
                            // and their name, so a deletion also back-fills missing user entries.
                            if(plugin.permissionsFile.get().getString("User." + p1.getUniqueId().toString() + ".group") == null){
                                plugin.permissionsFile.get().set("User." + p1.getUniqueId().toString() + ".group", defaultGroup);
                                plugin.permissionsFile.get().set("User." + p1.getUniqueId().toString() + ".name", p1.getName());
                                plugin.manager.clearPerms(p1);
                                plugin.manager.setPlayerPermissions(p1);
                            } else if(plugin.permissionsFile.get().getString("User." + p1.getUniqueId().toString() + ".group").equals(group)){
                                plugin.permissionsFile.get().set("User." + p1.getUniqueId().toString() + ".group", defaultGroup);
                                plugin.manager.clearPerms(p1);
                                plugin.manager.setPlayerPermissions(p1);
                            }
                        }
                        // Offline players get the same file changes but no permission rebuild.
                        // Online players handled above already hold the new group, so they no
                        // longer match here.
                        for(OfflinePlayer p2 : Bukkit.getServer().getOfflinePlayers()){
                            if(plugin.permissionsFile.get().getString("User." + p2.getUniqueId().toString() + ".group") == null){
                                plugin.permissionsFile.get().set("User." + p2.getUniqueId().toString() + ".group", defaultGroup);
                                plugin.permissionsFile.get().set("User." + p2.getUniqueId().toString() + ".name", p2.getName());
                            } else if(plugin.permissionsFile.get().getString("User." + p2.getUniqueId().toString() + ".group").equals(group)){
                                plugin.permissionsFile.get().set("User." + p2.getUniqueId().toString() + ".group", defaultGroup);
                            }
                        }


                        // A single save covers the removal and every user change from both loops.
                        plugin.permissionsFile.save();

                        sender.sendMessage(ChatColor.GREEN + "Group, " + group + ", has been deleted.");
                        // The tag refresh is skipped when no default group was found, even with
                        // overhead names on.
                        if(defaultGroup != null && plugin.config.get().getBoolean("overhead-names")) {
                            Bukkit.getScheduler().runTask(plugin, new NameTagInitializer(plugin));
                        }

                    } else {
                        sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                    }


                } else {
                    printHelp(sender);
                }
                return true;
            } else if (args[0].equalsIgnoreCase("user")){
                // Every user subcommand, including set and prefix, needs exactly four arguments.
                if(args.length != 4){
                    sender.sendMessage(ChatColor.RED + "Not enough arguments.");
                    printHelp(sender);
                    return true;
                }
                // An online player found by exact name is handled in this branch and gets an
                // immediate rebuild; otherwise the offline branch below is used.
                Player p = Bukkit.getPlayerExact(args[1]);
                if(p != null){
                    if(args[2].equalsIgnoreCase("add")){

                        String permission = args[3];

                        List<String> perms = plugin.permissionsFile.get().getStringList("User." + p.getUniqueId().toString() + ".permissions");
                        perms.add(permission);
                        plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".permissions", perms);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", added to user, " + p.getName() + ".");

                        // The rebuild comes after the save, so the player's live permissions come
                        // from the updated file.
                        plugin.manager.clearPerms(p);
                        plugin.manager.setPlayerPermissions(p);

                        return true;

                    } else if(args[2].equalsIgnoreCase("remove")){

                        String permission = args[3];

                        List<String> perms = plugin.permissionsFile.get().getStringList("User." + p.getUniqueId().toString() + ".permissions");
                        perms.remove(permission);
                        plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".permissions", perms);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", removed from user, " + p.getName() + ".");

                        plugin.manager.clearPerms(p);
                        plugin.manager.setPlayerPermissions(p);

                        return true;

                    } else if(args[2].equalsIgnoreCase("set")){

                        String group = args[3];

                        // An unknown group returns early, before any rebuild or tag update.
                        if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {
                            plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".group", group);
                            plugin.permissionsFile.save();
                            sender.sendMessage(ChatColor.GREEN + "User, " + p.getName() + ", moved to group, " + group + ".");
                        } else {
                            sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                            return true;
                        }

                        plugin.manager.clearPerms(p);
                        plugin.manager.setPlayerPermissions(p);

                        if(plugin.config.get().getBoolean("overhead-names")) {
                            // Only this player's tag is updated, not every tag.
                            Bukkit.getScheduler().runTask(plugin, new NameTagUpdater(plugin, p));
                        }


                        return true;

                    } else if(args[2].equalsIgnoreCase("prefix")){

                        // "*clear", matched case-insensitively, removes the user's prefix key, so
                        // that exact word cannot be set as a prefix.
                        if(args[3].equalsIgnoreCase("*clear")){

                            plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".prefix", null);
                            plugin.permissionsFile.save();
                            sender.sendMessage(ChatColor.GREEN + p.getName() + "'s prefix has been removed.");

                            if(plugin.config.get().getBoolean("overhead-names")) {
                                Bukkit.getScheduler().runTask(plugin, new NameTagUpdater(plugin, p));
                            }

                            return true;
                        }
                        String prefix = args[3] + " ";
                        plugin.permissionsFile.get().set("User." + p.getUniqueId().toString() + ".prefix", prefix);
                        plugin.permissionsFile.save();
                        sender.sendMessage(ChatColor.GREEN + p.getName() + "'s prefix is now \u00A7f" + prefix.replaceAll("&", "\u00A7") + "\u00A7a.");

                        if(plugin.config.get().getBoolean("overhead-names")) {
                            Bukkit.getScheduler().runTask(plugin, new NameTagUpdater(plugin, p));
                        }

                        return true;

                    } else {
                        printHelp(sender);
                        return true;
                    }
                } else {
                    OfflinePlayer op = Bukkit.getOfflinePlayer(args[1]);
                    // Only names that have joined this server before are accepted; any other name
                    // gets "Could not find player".
                    if(op.hasPlayedBefore()){
                        // The offline branch only edits and saves the file. There is no permission
                        // rebuild or tag task, since the player is not online.
                        if(args[2].equalsIgnoreCase("add")){

                            String permission = args[3];

                            List<String> perms = plugin.permissionsFile.get().getStringList("User." + op.getUniqueId().toString() + ".permissions");
                            perms.add(permission);
                            plugin.permissionsFile.get().set("User." + op.getUniqueId().toString() + ".permissions", perms);
                            plugin.permissionsFile.save();
                            sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", added to user, " + op.getName() + ".");


                        } else if(args[2].equalsIgnoreCase("remove")){
                            String permission = args[3];

                            List<String> perms = plugin.permissionsFile.get().getStringList("User." + op.getUniqueId().toString() + ".permissions");
                            perms.remove(permission);
                            plugin.permissionsFile.get().set("User." + op.getUniqueId().toString() + ".permissions", perms);
                            plugin.permissionsFile.save();
                            sender.sendMessage(ChatColor.GREEN + "Permission, " + permission + ", removed from user, " + op.getName() + ".");


                        } else if(args[2].equalsIgnoreCase("set")){
                            String group = args[3];

                            if(plugin.permissionsFile.get().getConfigurationSection("Groups").contains(group)) {
                                plugin.permissionsFile.get().set("User." + op.getUniqueId().toString() + ".group", group);
                                plugin.permissionsFile.save();
                                sender.sendMessage(ChatColor.GREEN + "User, " + op.getName() + ", moved to group, " + group + ".");
                            } else {
                                sender.sendMessage(ChatColor.RED + "Group, " + group + ", not found.");
                                return true;
                            }

                        } else if(args[2].equalsIgnoreCase("prefix")){

                            if(args[3].equalsIgnoreCase("*clear")){

                                plugin.permissionsFile.get().set("User." + op.getUniqueId().toString() + ".prefix", null);
                                plugin.permissionsFile.save();
                                sender.sendMessage(ChatColor.GREEN + op.getName() + "'s prefix has been removed.");

                                return true;
                            }
                            String prefix = args[3] + " ";
                            plugin.permissionsFile.get().set("User." + op.getUniqueId().toString() + ".prefix", prefix);
                            plugin.permissionsFile.save();
                            sender.sendMessage(ChatColor.GREEN + op.getName() + "'s prefix is now \u00A7f" + prefix.replaceAll("&", "\u00A7") + "\u00A7a.");

                        } else {
                            printHelp(sender);
                            return true;
                        }
                    } else {
                        sender.sendMessage(ChatColor.RED + "Could not find player, " + args[1]);
                        return true;
                    }

                }


                // The offline add, remove, set and prefix paths end here after their messages.
                return true;
            } else {
                printHelp(sender);
                return true;
            }

        } else if(args.length == 1 && args[0].equalsIgnoreCase("reload")){

            // This swaps in a new PermissionsFile object, so later reads through
            // plugin.permissionsFile use it. The config object is not replaced.
            plugin.permissionsFile = new PermissionsFile(plugin);

            if(plugin.config.get().getBoolean("overhead-names")) {
                Bukkit.getScheduler().runTask(plugin, new NameTagInitializer(plugin));
            }

            // Every online player is cleared and rebuilt against the new permissions file object.
            for(Player p : Bukkit.getOnlinePlayers()){
                plugin.manager.clearPerms(p);
                plugin.manager.setPlayerPermissions(p);
            }
            sender.sendMessage(ChatColor.GREEN + "SkyPerms has been reloaded.");
            return true;
        } else {
            printHelp(sender);
            return true;
        }

    }

    private void printHelp(CommandSender sender) {
        // The header shows the version from the plugin description, followed by one line per
        // command form.
        sender.sendMessage(ChatColor.GOLD + "SkyPerms version " + plugin.getDescription().getVersion() + ".\n" +
                "/sp group <name> <add:remove> <permission>\n" +
                "/sp group <name> prefix <prefix>\n" +
                "/sp group <name> create\n" +
                "/sp group <name> delete\n" +
                "/sp user <name> <add:remove> <permission>\n" +
                "/sp user <name> set <group>\n" +
                "/sp user <name> prefix <prefix>\n" +
                "/sp reload");
    }
}
