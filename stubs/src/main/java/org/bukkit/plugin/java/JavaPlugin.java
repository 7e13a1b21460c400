// Stand-in for the Bukkit API: the base of a plug-in's main class. The console server builds it
// through create(), so that every getter already works in the main class's field initialisers.
package org.bukkit.plugin.java;

import java.io.File;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin
{
    private static File nextFile;
    private static PluginDescriptionFile nextDescription;

    private final File file = nextFile;
    private final PluginDescriptionFile description = nextDescription;
    private final File dataFolder = new File(Bukkit.getServer().getPluginsFolder(), description.getName());
    private final Logger logger = Bukkit.getServer().newLogger("[" + description.getName() + "] ");

    public static JavaPlugin create(Class<?> main, File file, PluginDescriptionFile description) throws ReflectiveOperationException
    {
        nextFile = file;
        nextDescription = description;
        return (JavaPlugin) main.getDeclaredConstructor().newInstance();
    }

    public File getDataFolder()
    {
        return dataFolder;
    }

    public File getFile()
    {
        return file;
    }

    public PluginDescriptionFile getDescription()
    {
        return description;
    }

    public Logger getLogger()
    {
        return logger;
    }

    public void onEnable()
    {
    }

    public void onDisable()
    {
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args)
    {
        return false;
    }
}
