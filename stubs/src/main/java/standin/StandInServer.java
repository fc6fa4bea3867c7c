// Stand-in for a Bukkit server (see README): loads the plug-in on the class path and takes console lines.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bspfsystems.yamlconfiguration.file.YamlConfiguration;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.permissions.Permission;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

public class StandInServer implements Server, PluginManager, BukkitScheduler {
    final PrintStream out;
    private final File folder;
    private final StandInScoreboard scoreboard = new StandInScoreboard();
    private final Map<String, StandInPlayer> online = new LinkedHashMap<>();
    private final Map<String, StandInPlayer> played = new LinkedHashMap<>();
    private final Set<Permission> permissions = new LinkedHashSet<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<Method, Listener> handlers = new LinkedHashMap<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println(message);
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };
    private PluginDescriptionFile description;
    private JavaPlugin plugin;

    public StandInServer(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
    }

    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("."), System.out);
        server.start();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        do {
            line = in.readLine();
        } while (server.line(line == null ? "stop" : line));
    }

    /** Loads the plug-in, then runs the first tick. */
    public void start() throws Exception {
        Bukkit.setServer(this);
        load();
        tick();
    }

    /** Runs one console line, then one tick; returns false once the line is stop. */
    public boolean line(String line) {
        String[] words = line.trim().split(" +");
        try {
            switch (words[0]) {
                case "join":
                    StandInPlayer player = new StandInPlayer(this, words[1]);
                    online.put(key(words[1]), player);
                    played.put(key(words[1]), player);
                    fire(new PlayerJoinEvent(player));
                    break;
                case "quit":
                    fire(new PlayerQuitEvent(getPlayerExact(words[1])));
                    online.remove(key(words[1]));
                    break;
                case "chat":
                    String message = String.join(" ", Arrays.copyOfRange(words, 2, words.length));
                    AsyncPlayerChatEvent chat = new AsyncPlayerChatEvent(getPlayerExact(words[1]), message);
                    // Bukkit fires this event off the main thread; here it runs in line on the
                    // console thread, and the formatted line goes only to the output.
                    fire(chat);
                    out.println(String.format(chat.getFormat(), chat.getPlayer().getDisplayName(), message));
                    break;
                case "as":
                    dispatch(getPlayerExact(words[1]), Arrays.copyOfRange(words, 2, words.length));
                    break;
                case "perm":
                    out.println(getPlayerExact(words[1]).hasPermission(words[2]));
                    break;
                case "list":
                    for (StandInPlayer p : online.values()) {
                        StandInScoreboard.StandInTeam team = scoreboard.getEntryTeam(p.getName());
                        out.println(p.getName() + ": tab-list name " + p.getPlayerListName() + ", name tag prefix "
                                + (team == null ? "none" : team.getPrefix()));
                    }
                    break;
                case "reload":
                    plugin.onDisable();
                    load();
                    break;
                case "stop":
                    plugin.onDisable();
                    return false;
                default:
                    dispatch(console, words);
            }
        } catch (Exception e) {
            e.printStackTrace(out);
        }
        tick();
        return true;
    }

    /** Reads plugin.yml, registers its permissions and commands, then constructs and enables the plug-in. */
    private void load() throws Exception {
        YamlConfiguration yml = new YamlConfiguration();
        yml.options().pathSeparator('/');
        yml.load(new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8));
        description = new PluginDescriptionFile(yml.getString("name"), yml.getString("version"), yml.getString("main"));
        permissions.clear();
        commands.clear();
        handlers.clear();
        for (String name : yml.getConfigurationSection("permissions").getKeys(false)) {
            permissions.add(new Permission(name));
        }
        for (String name : yml.getConfigurationSection("commands").getKeys(false)) {
            PluginCommand command = new PluginCommand();
            commands.put(key(name), command);
            for (String alias : yml.getStringList("commands/" + name + "/aliases")) {
                commands.put(key(alias), command);
            }
        }
        plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
        plugin.onEnable();
    }

    private void tick() {
        List<Runnable> due = new ArrayList<>(tasks);
        tasks.clear();
        for (Runnable task : due) {
            try {
                task.run();
            } catch (RuntimeException e) {
                e.printStackTrace(out);
            }
        }
    }

    private void fire(Object event) {
        for (Map.Entry<Method, Listener> handler : handlers.entrySet()) {
            if (handler.getKey().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getKey().invoke(handler.getValue(), event);
                } catch (ReflectiveOperationException e) {
                    e.printStackTrace(out);
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String[] words) {
        PluginCommand command = commands.get(key(words[0]));
        if (command == null) {
            out.println("Unknown command.");
        } else {
            // The boolean from onCommand is ignored, and no command permission from plugin.yml is
            // tested first. Bukkit checks that permission and prints the usage text when the
            // executor returns false.
            command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private static String key(String name) {
        return name.toLowerCase(Locale.ROOT);
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public File getFolder() {
        return folder;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(key(name));
    }

    @Override
    public Collection<StandInPlayer> getOnlinePlayers() {
        return online.values();
    }

    @Override
    public OfflinePlayer[] getOfflinePlayers() {
        return played.values().toArray(new OfflinePlayer[0]);
    }

    @Override
    public StandInPlayer getPlayerExact(String name) {
        return online.get(key(name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(String name) {
        return played.containsKey(key(name)) ? played.get(key(name)) : new StandInPlayer(this, name);
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public StandInScoreboard getScoreboardManager() {
        return scoreboard;
    }

    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Only public methods are scanned, and handlers run in method-name order. Bukkit also
        // finds private handler methods and orders handlers by their priority.
        Method[] methods = listener.getClass().getMethods();
        Arrays.sort(methods, Comparator.comparing(Method::getName));
        for (Method method : methods) {
            if (method.isAnnotationPresent(EventHandler.class)) {
                handlers.put(method, listener);
            }
        }
    }

    @Override
    public Set<Permission> getPermissions() {
        return permissions;
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
        };
    }
}
