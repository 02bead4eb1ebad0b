// Stand-in for a Bukkit server (no Minecraft server is rebuilt here): it loads the plugins of a
// server folder, ticks 20 times a second, runs scheduled tasks and events on the tick thread, and
// reads console lines from stdin:
//   <player> <command line>    runs a command as that player, who joins on first use
//   console <command line>     runs a command as the console
//   tab <player> <partial>     prints the completions of a partial command line
//   op <player>                makes a player an operator
//   stop                       disables the plugins and exits, as the end of input does
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import ch.njol.skript.Skript;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.ConsoleCommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventPriority;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.EventExecutor;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public final class StandInServer implements Server, PluginManager, BukkitScheduler {
    private final File folder;
    private final Map<String, JavaPlugin> plugins = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    /** Permission node to its default in plugin.yml: true, false, op or not op. */
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Task> tasks = new ArrayList<>();
    private final Queue<String> consoleLines = new ConcurrentLinkedQueue<>();
    private long currentTick;
    private boolean stopped;

    private final ConsoleCommandSender console = new ConsoleCommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println("CONSOLE: " + message);
        }

        @Override
        public boolean hasPermission(String name) {
            // The console holds every node here, even one whose default is false or not op, which
            // Bukkit's operator console would lack.
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    private final class Task implements BukkitTask {
        private final Plugin plugin;
        private final Runnable runnable;
        private final long period;
        private long nextTick;

        private Task(Plugin plugin, Runnable runnable, long delay, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.period = period;
            this.nextTick = currentTick + Math.max(1, delay);
        }
    }

    private StandInServer(File folder) {
        this.folder = folder;
    }

    /**
     * Runs the server in the current folder until stop or the end of input.
     */
    public static void main(String[] args) throws Exception {
        StandInServer server = start(new File("."));
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine())
                    server.consoleLines.add(line);
            } catch (Exception e) {
                e.printStackTrace(System.out);
            }
            server.consoleLines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        server.run();
        System.exit(0);
    }

    /**
     * Loads the Skript stand-in, each jar in the folder's plugins/ and each plugin whose plugin.yml
     * the given loaders hold, calls onLoad on all of them and then enables them in that order.
     */
    public static StandInServer start(File folder, ClassLoader... loaders) throws Exception {
        StandInServer server = new StandInServer(folder);
        Bukkit.setServer(server);
        Skript skript = new Skript();
        skript.init(new PluginDescriptionFile("Skript", "stand-in"), new File(folder, "plugins/Skript"));
        server.plugins.put("Skript", skript);
        List<ClassLoader> all = new ArrayList<>();
        File[] jars = new File(folder, "plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        for (File jar : jars == null ? new File[0] : jars)
            all.add(new URLClassLoader(new URL[]{jar.toURI().toURL()}, StandInServer.class.getClassLoader()));
        all.addAll(List.of(loaders));
        for (ClassLoader loader : all)
            server.load(loader);
        for (JavaPlugin plugin : List.copyOf(server.plugins.values()))
            plugin.onLoad();
        for (JavaPlugin plugin : List.copyOf(server.plugins.values())) {
            try {
                plugin.setEnabled(true);
            } catch (Throwable e) {
                plugin.getLogger().severe("Error while enabling: " + e);
                e.printStackTrace(System.out);
                server.disablePlugin(plugin);
            }
        }
        return server;
    }

    @SuppressWarnings("unchecked")
    private void load(ClassLoader loader) throws Exception {
        Map<String, Object> yml;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            yml = new Yaml().load(in);
        }
        String name = (String) yml.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) yml.get("main"), true, loader).getConstructor().newInstance();
        plugin.init(new PluginDescriptionFile(name, String.valueOf(yml.get("version"))), new File(folder, "plugins/" + name));
        plugins.put(name, plugin);
        ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet().forEach(label -> {
            // Only the labels are registered, bare and with the lower-cased plugin prefix; aliases
            // listed in plugin.yml are not, unlike Bukkit.
            PluginCommand command = new PluginCommand();
            commands.put(label, command);
            commands.put(name.toLowerCase() + ":" + label, command);
        });
        ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).forEach((node, permission) ->
                permissionDefaults.put(node, String.valueOf(permission.getOrDefault("default", "op"))));
    }

    /**
     * Ticks 20 times a second until stopped.
     */
    public void run() throws InterruptedException {
        while (!stopped) {
            long next = System.currentTimeMillis() + 50;
            tick();
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    /**
     * One server tick: the console lines that came in, then the tasks that are due.
     */
    public void tick() {
        currentTick++;
        for (String line = consoleLines.poll(); line != null && !stopped; line = consoleLines.poll())
            dispatch(line);
        for (Task task : List.copyOf(tasks)) {
            if (task.nextTick > currentTick || !tasks.contains(task))
                continue;
            try {
                task.runnable.run();
            } catch (Throwable e) {
                task.plugin.getLogger().warning("Task threw " + e);
                e.printStackTrace(System.out);
            }
            if (task.period > 0)
                task.nextTick = currentTick + task.period;
            else
                tasks.remove(task);
        }
    }

    /**
     * Runs one console line.
     */
    public void dispatch(String line) {
        String[] words = line.split(" ", 2);
        try {
            switch (words[0]) {
                case "stop" -> stop();
                case "op" -> player(words[1]).op = true;
                case "console" -> command(console, words[1]);
                case "tab" -> {
                    String[] rest = words[1].split(" ", 2);
                    String[] partial = rest[1].split(" ", -1);
                    PluginCommand command = commands.get(partial[0].toLowerCase());
                    List<String> completions = command == null ? List.of()
                            : command.tabComplete(player(rest[0]), partial[0], Arrays.copyOfRange(partial, 1, partial.length));
                    System.out.println(rest[0] + " completes: " + String.join(", ", completions));
                }
                default -> command(player(words[0]), words[1]);
            }
        } catch (ArrayIndexOutOfBoundsException e) {
            System.out.println("Cannot read the console line: " + line);
        }
    }

    private void command(CommandSender sender, String line) {
        String[] words = line.split(" ");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return;
        }
        try {
            // No permission that plugin.yml declares for the command is tested before the executor
            // runs, unlike Bukkit.
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        } catch (Throwable e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            e.printStackTrace(System.out);
        }
    }

    /**
     * The player of this name, who joins on first use.
     */
    public StandInPlayer player(String name) {
        StandInPlayer player = players.get(name);
        if (player == null) {
            player = new StandInPlayer(this, name);
            players.put(name, player);
            System.out.println(name + " joined the game");
            callEvent(new PlayerJoinEvent(player));
        }
        return player;
    }

    boolean hasPermission(String node, boolean op) {
        String fallback = permissionDefaults.get(node);
        if (fallback == null)
            return op;
        return switch (fallback) {
            case "true" -> true;
            case "op" -> op;
            case "not op" -> !op;
            // Any other spelling of a default, such as notop or isop, denies here, while Bukkit
            // accepts several aliases for each default.
            default -> false;
        };
    }

    /**
     * Disables the plugins, the last loaded first.
     */
    public void stop() {
        List<JavaPlugin> enabled = new ArrayList<>(plugins.values());
        for (int i = enabled.size() - 1; i >= 0; i--)
            disablePlugin(enabled.get(i));
        stopped = true;
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public BukkitScheduler getScheduler() {
        return this;
    }

    @Override
    public PluginCommand getPluginCommand(String name) {
        // The name must match the stored key exactly, while Bukkit's command map lower-cases the
        // name before looking it up.
        return commands.get(name);
    }

    @Override
    public ConsoleCommandSender getConsoleSender() {
        return console;
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return List.copyOf(players.values());
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }

    @Override
    public boolean isPluginEnabled(String name) {
        Plugin plugin = plugins.get(name);
        return plugin != null && plugin.isEnabled();
    }

    @Override
    public void disablePlugin(Plugin plugin) {
        // Only the plugin's tasks are dropped; its event listeners stay registered, unlike Bukkit,
        // which also unregisters them on disable.
        tasks.removeIf(task -> task.plugin == plugin);
        ((JavaPlugin) plugin).setEnabled(false);
    }

    @Override
    public void callEvent(Event event) {
        event.getHandlers().call(event);
    }

    @Override
    public void registerEvent(Class<? extends Event> event, Listener listener, EventPriority priority, EventExecutor executor,
                              Plugin plugin, boolean ignoreCancelled) {
        try {
            ((HandlerList) event.getMethod("getHandlerList").invoke(null)).register(listener, priority, executor, plugin, ignoreCancelled);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(event + " has no static getHandlerList", e);
        }
    }

    @Override
    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskTimer(plugin, task, 0, 0);
    }

    @Override
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        Task task = new Task(plugin, runnable, delay, period);
        tasks.add(task);
        return task;
    }
}
