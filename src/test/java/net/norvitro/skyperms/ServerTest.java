package net.norvitro.skyperms;

import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.function.Consumer;

import org.bukkit.configuration.file.YamlConfiguration;
import org.junit.jupiter.api.io.TempDir;

import standin.StandInPlayer;
import standin.StandInScoreboard;
import standin.StandInServer;

/** Loads SkyPerms through the stand-in server on a fresh folder and drives it with console lines. */
abstract class ServerTest {

    @TempDir
    File folder;
    StandInServer server;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();

    /** Starts the server, then runs the lines. */
    String start(String... lines) throws Exception {
        server = new StandInServer(folder, new PrintStream(output, true, "UTF-8"));
        server.start();
        return run(lines);
    }

    /** Runs the lines and returns what they printed, which must hold no exception. */
    String run(String... lines) throws IOException {
        // Cleared per call, so the returned text holds only what these lines printed.
        output.reset();
        for (String line : lines) {
            server.line(line);
        }
        String printed = output.toString("UTF-8");
        // The server prints caught exceptions to this stream, so any stack trace fails the test.
        assertFalse(printed.contains("Exception"), printed);
        return printed;
    }

    SkyPerms plugin() {
        return (SkyPerms) server.getPlugin();
    }

    StandInPlayer player(String name) {
        return server.getPlayerExact(name);
    }

    /** The prefix of the team that holds the name, or null. */
    String tag(String name) {
        StandInScoreboard.StandInTeam team = server.getScoreboardManager().getEntryTeam(name);
        return team == null ? null : team.getPrefix();
    }

    static UUID uuid(String name) {
        // Same derivation as StandInPlayer uses, so the ids match the keys the plug-in writes.
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    File file(String name) {
        // The data folder is plugins/ plus the plug-in name, so this path assumes that name is
        // SkyPerms.
        return new File(folder, "plugins/SkyPerms/" + name);
    }

    YamlConfiguration yaml(String name) {
        return YamlConfiguration.loadConfiguration(file(name));
    }

    /** Edits a file of the plug-in on disk, as a server owner does. */
    void edit(String name, Consumer<YamlConfiguration> change) throws IOException {
        YamlConfiguration yaml = yaml(name);
        change.accept(yaml);
        // The folder may not exist yet when a test edits before start.
        file(name).getParentFile().mkdirs();
        yaml.save(file(name));
    }
}
