// Stand-in for a Bukkit server (no registry serves one): a console server that loads plug-in jars,
// keeps the players of one world, runs 20 ticks a second and acts on the lines typed at its console
// between ticks: "join NAME [op]", "move NAME X Y Z", "NAME /command args...", "/command args..."
// and "stop". Started with: java -jar stubs-1.0-server.jar PLUGIN.jar... in the server's folder.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server
{
    public static final String VERSION = "1.0-stand-in";
    private static final long HALF_TICK = 25_000_000; // nanoseconds

    private final File folder;
    private final PrintStream out;
    private final Logger logger = newLogger("");
    private final World world = new World("world");
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final Map<String, JavaPlugin> commands = new HashMap<>();
    private final Set<String> defaultPermissions = new HashSet<>();
    private final CommandSender console = new CommandSender() {};

    public Server(File folder, PrintStream out)
    {
        this.folder = folder;
        this.out = out;
        Bukkit.server = this;
        getPluginsFolder().mkdirs();
    }

    public static void main(String[] args) throws Exception
    {
        Server server = new Server(new File("."), System.out);
        for (String jar : args)
            server.load(new File(jar));
        server.run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)));
    }

    public Logger getLogger()
    {
        return logger;
    }

    public PluginManager getPluginManager()
    {
        return pluginManager;
    }

    public BukkitScheduler getScheduler()
    {
        return scheduler;
    }

    public Collection<Player> getOnlinePlayers()
    {
        // No player ever leaves here, so every name that joined stays listed; in Bukkit a player
        // who quits is removed.
        return players.values();
    }

    public World getWorld(String name)
    {
        return world.getName().equals(name) ? world : null;
    }

    public File getPluginsFolder()
    {
        return new File(folder, "plugins");
    }

    public boolean isDefaultPermission(String permission)
    {
        return defaultPermissions.contains(permission);
    }

    public void print(String line)
    {
        out.println(line);
    }

    /** A logger that prints its records with this prefix. */
    public Logger newLogger(String prefix)
    {
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler()
        {
            public void publish(LogRecord record)
            {
                print("[" + record.getLevel() + "] " + prefix + record.getMessage() + (record.getThrown() == null ? "" : ": " + record.getThrown()));
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        });
        return logger;
    }

    /** Loads a plug-in from a jar, or a folder of classes, that holds its plugin.yml, and enables it. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, ReflectiveOperationException
    {
        URLClassLoader loader = new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader());
        Map<String, Object> yml;
        try (InputStream in = loader.findResource("plugin.yml").openStream())
        {
            yml = new Yaml().load(in);
        }
        JavaPlugin plugin = JavaPlugin.create(loader.loadClass((String) yml.get("main")), file, new PluginDescriptionFile(yml));
        for (String command : ((Map<String, Object>) yml.getOrDefault("commands", Map.of())).keySet())
            commands.put(command, plugin);
        // Only a permission whose default is true counts; Bukkit also reads the defaults op, not
        // op and false.
        for (Map.Entry<String, Map<String, Object>> permission : ((Map<String, Map<String, Object>>) yml.getOrDefault("permissions", Map.of())).entrySet())
            if (Boolean.TRUE.equals(permission.getValue().get("default")))
                defaultPermissions.add(permission.getKey());
        plugins.add(plugin);
        // Bukkit calls onLoad and enables plug-ins only once all are loaded, in dependency order;
        // here each is enabled at once, in the order given.
        plugin.onEnable();
    }

    /** Reads console lines on another thread and acts on them on this one, between ticks, until "stop" or the end. */
    public void run(BufferedReader in)
    {
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try
            {
                for (String line; (line = in.readLine()) != null;)
                    lines.add(line);
            }
            catch (IOException e)
            {
                logger.severe("Cannot read the console: " + e);
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        print("Done: type join NAME [op], move NAME X Y Z, NAME /command, /command or stop");
        for (long next = System.nanoTime();; )
        {
            safely(scheduler::tick);
            LockSupport.parkNanos((next += HALF_TICK) - System.nanoTime());
            for (String line; (line = lines.poll()) != null;)
            {
                if (line.trim().equals("stop"))
                {
                    stop();
                    return;
                }
                String typed = line;
                safely(() -> handle(typed));
            }
            LockSupport.parkNanos((next += HALF_TICK) - System.nanoTime());
        }
    }

    private void safely(Runnable work)
    {
        try
        {
            work.run();
        }
        catch (RuntimeException e)
        {
            logger.log(Level.SEVERE, "Error", e);
        }
    }

    /** Acts on one console line. */
    public void handle(String line)
    {
        String typed = line.trim();
        String[] words = typed.split(" ");
        try
        {
            if (words[0].startsWith("/"))
                command(console, typed);
            else if (words[0].equals("join"))
                join(words[1], words.length > 2 && words[2].equals("op"));
            else if (words[0].equals("move"))
                move(players.get(words[1]), Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
            else if (words.length > 1 && words[1].startsWith("/") && players.containsKey(words[0]))
                command(players.get(words[0]), typed.substring(words[0].length() + 1));
            else
                print("Unknown line: " + line);
        }
        catch (ReflectiveOperationException e)
        {
            throw new RuntimeException(e);
        }
    }

    private void join(String name, boolean op) throws ReflectiveOperationException
    {
        Player player = players.computeIfAbsent(name, n -> new Player(n, op, new Location(world, 0, 64, 0)));
        logger.info(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
    }

    private void move(Player player, double x, double y, double z) throws ReflectiveOperationException
    {
        // The location changes before PlayerMoveEvent fires, and the event has no from, to or
        // cancelling; Bukkit fires it before the move and lets a handler cancel it.
        player.getLocation().setX(x);
        player.getLocation().setY(y);
        player.getLocation().setZ(z);
        pluginManager.callEvent(new PlayerMoveEvent(player));
    }

    /** Hands "/name args..." to the plug-in whose plugin.yml declares the command. */
    private void command(CommandSender sender, String text)
    {
        String[] words = text.substring(1).split(" ", -1);
        // Only command names under commands in plugin.yml are matched, not their aliases, and the
        // boolean from onCommand is ignored; Bukkit also matches aliases and sends the usage
        // message when onCommand returns false.
        JavaPlugin plugin = commands.get(words[0].toLowerCase());
        if (plugin == null)
            print("Unknown command: " + text);
        else
            plugin.onCommand(sender, new Command(words[0].toLowerCase()), words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    private void stop()
    {
        // Plug-ins are disabled here in the order they were loaded; Bukkit disables them in
        // reverse order.
        for (JavaPlugin plugin : plugins)
            safely(plugin::onDisable);
    }
}
