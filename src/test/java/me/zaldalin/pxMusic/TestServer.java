package me.zaldalin.pxMusic;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;

import me.zaldalin.pxMusicAPI.songTypes.Song;

import org.bukkit.NamespacedKey;

import standin.StandInServer;

/**
 * The stand-in server with MainPxMusic enabled on it, once for all tests, in a new server folder.
 */
final class TestServer {
    static final File folder;
    static final StandInServer server;
    /** What the server printed while it started. */
    static final String startOutput;
    /** The song that MainPxMusic registers as pxmusic:example. */
    static final Song example;

    static {
        try {
            folder = Files.createTempDirectory("pxmusic-server").toFile();
            File bStats = new File(folder, "plugins/bStats");
            bStats.mkdirs();
            Files.writeString(new File(bStats, "config.yml").toPath(), "enabled: false\n");
            StandInServer[] started = new StandInServer[1];
            startOutput = capture(() -> started[0] = StandInServer.start(folder, TestServer.class.getClassLoader()));
            server = started[0];
            example = APISongRegistry.staticGet(new NamespacedKey("pxmusic", "example"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private TestServer() {}

    interface Action {
        void run() throws Exception;
    }

    /**
     * What the server printed while the action ran.
     */
    static synchronized String capture(Action action) {
        PrintStream console = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            action.run();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            System.setOut(console);
        }
        System.out.print(out);
        return out.toString();
    }

    /**
     * Runs the action with this config.yml in the plugin's folder, then puts the old one back.
     */
    static void withConfig(String yaml, Action action) throws Exception {
        File config = new File(folder, "plugins/PxMusic/config.yml");
        String saved = Files.readString(config.toPath());
        try {
            Files.writeString(config.toPath(), yaml);
            action.run();
        } finally {
            Files.writeString(config.toPath(), saved);
            MainPxMusic.instance().reloadConfig();
        }
    }

    /**
     * Runs the console lines, then lets the server tick; gives what it printed.
     */
    static String run(int ticks, String... lines) {
        return capture(() -> {
            for (String line : lines)
                server.dispatch(line);
            for (int i = 0; i < ticks; i++)
                server.tick();
        });
    }
}
