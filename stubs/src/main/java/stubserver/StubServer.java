// Stand-in for the Minecraft server: it loads one plug-in jar as a server does and reads its console
// from standard input (join, cmd, chat, click, stop; see README.md). It is not the real server.
package stubserver;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;
import org.yaml.snakeyaml.Yaml;

public class StubServer implements Server, PluginManager, BukkitScheduler {
    private record Registration(Listener listener, Method method, EventHandler handler) {
    }

    final PrintStream out;
    private final File root;
    private final Logger logger = Logger.getAnonymousLogger();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, StubPlayer> players = new HashMap<>();
    private final List<Registration> handlers = new ArrayList<>();
    private final List<Runnable> tasks = new ArrayList<>();
    private JavaPlugin plugin;
    /** The server console, which holds every permission. */
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            out.println("[to console] " + message);
        }

        public String getName() {
            return "CONSOLE";
        }

        public boolean hasPermission(String name) {
            return true;
        }
    };

    /** root is the server's working folder: plug-ins keep their data in root/plugins/NAME. */
    public StubServer(File root, PrintStream out) {
        this.root = root;
        this.out = out;
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                out.println("[" + record.getLevel() + "] " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        Bukkit.setServer(this);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = new StubServer(new File("."), System.out);
        server.load(new File(args[0]));
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = console.readLine()) != null && !line.trim().equals("stop")) {
            server.handle(line);
        }
        server.stop();
    }

    /** Loads a plug-in jar (or classes folder) through its plugin.yml and enables it. */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(File file) throws IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }
        try {
            plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        Map<String, Map<String, Object>> declared = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        declared.forEach((name, settings) -> {
            PluginCommand command = new PluginCommand(name, plugin);
            commands.put(name.toLowerCase(), command);
            // Only aliases are read from each command's settings; a server would also apply its
            // permission and usage message.
            if (settings != null && settings.get("aliases") instanceof List<?> aliases) {
                aliases.forEach(alias -> commands.put(alias.toString().toLowerCase(), command));
            }
        });
        plugin.init(this, new File(root, "plugins/" + description.get("name")), loader);
        run(plugin::onEnable);
        return plugin;
    }

    public void stop() {
        run(plugin::onDisable);
    }

    /**
     * One console line: join NAME [PERMISSION ...], cmd NAME COMMAND [ARGS ...], chat NAME TEXT ..., click NAME SLOT;
     * any other line is a command run by the console itself. Each line is one tick: the tasks it schedules run after it.
     */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        String rest = String.join(" ", Arrays.copyOfRange(words, Math.min(2, words.length), words.length));
        StubPlayer player = words.length < 2 ? null : players.get(words[1].toLowerCase());
        if (words[0].equals("join") && words.length > 1) {
            StubPlayer joined = new StubPlayer(this, words[1], new HashSet<>(Arrays.asList(words).subList(2, words.length)));
            players.put(words[1].toLowerCase(), joined);
            callEvent(new PlayerJoinEvent(joined));
        } else if (!List.of("cmd", "chat", "click").contains(words[0])) {
            run(() -> dispatch(console, line));
        } else if (player == null) {
            out.println("Unknown line or player: " + line);
        } else if (words[0].equals("cmd")) {
            run(() -> dispatch(player, rest));
        } else if (words[0].equals("chat")) {
            AsyncPlayerChatEvent event = new AsyncPlayerChatEvent(player, rest);
            callEvent(event);
            // Printed as "<name> message" on this same thread; a server fires this event off the
            // main thread and builds the line from the event's format.
            out.println("<" + player.getName() + "> " + event.getMessage());
        } else if (words[0].equals("click") && words.length == 3) {
            player.click(Integer.parseInt(words[2]));
        } else {
            out.println("Unknown line: " + line);
        }
        List<Runnable> tick = new ArrayList<>(tasks);
        tasks.clear();
        tick.forEach(this::run);
    }

    /** Runs a typed command line, without its slash, as the sender. */
    boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        PluginCommand command = commands.get(words[0].toLowerCase());
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    void callEvent(Event event) {
        handlers.stream()
                .filter(registration -> registration.method().getParameterTypes()[0].isInstance(event))
                .sorted(Comparator.comparing(registration -> registration.handler().priority()))
                .forEach(registration -> {
                    try {
                        registration.method().invoke(registration.listener(), event);
                    } catch (InvocationTargetException e) {
                        e.getCause().printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                });
    }

    /** An exception from the plug-in is printed, and the server goes on. */
    private void run(Runnable task) {
        // A server would also tell a command's sender that an internal error occurred; here only
        // the stack trace is printed.
        try {
            task.run();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    public void registerEvents(Listener listener, Plugin owner) {
        // Only public methods are scanned; Bukkit also registers private handlers declared on the
        // listener's own class.
        for (Method method : listener.getClass().getMethods()) {
            EventHandler handler = method.getAnnotation(EventHandler.class);
            if (handler != null && method.getParameterCount() == 1) {
                handlers.add(new Registration(listener, method, handler));
            }
        }
    }

    public Logger getLogger() {
        return logger;
    }

    public Player getPlayer(String name) {
        // Exact name only, ignoring case; Bukkit's getPlayer also falls back to an online player
        // whose name starts with the given text.
        return players.get(name.toLowerCase());
    }

    public Inventory createInventory(InventoryHolder owner, int size, String title) {
        // The owner is ignored here, while Bukkit keeps it as the inventory's holder.
        return new StubInventory(size, title);
    }

    public PluginManager getPluginManager() {
        return this;
    }

    public PluginCommand getPluginCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public BukkitScheduler getScheduler() {
        return this;
    }

    public BukkitTask runTask(Plugin owner, Runnable task) {
        tasks.add(task);
        return new BukkitTask() {
        };
    }
}
