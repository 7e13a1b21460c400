package me.simplehome;

import java.io.File;
import java.io.IOException;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public class FileManager {

	private FileManager() {
	} //Stops the developers from circumventing the getInstance method

	/**
	 * Created when the class loads, but every field stays null until setup() runs.
	 */
	static FileManager instance = new FileManager();

	Plugin plugin;

	FileConfiguration playerdata;
	File playersfile;
	FileConfiguration pluginconfig;
	File pluginfile;

	public static FileManager getInstance() { //Singleton pattern
		return instance;
	}

	/** Sets up the playerhomes.yml and
	 * plugin_config.yml files
	 * 
	 * @param plugin JavaPlugin object that will be assigned to the internal plugin variable
	 */
	public void setup(Plugin plugin) {
		this.plugin = plugin;
		playersfile = new File(plugin.getDataFolder(), "playerhomes.yml");
		pluginfile = new File(plugin.getDataFolder(), "plugin_config.yml");
		// The data folder has to exist before the files below are created, because createNewFile
		// does not create parent directories and throws IOException instead.
		File dir = plugin.getDataFolder();

		// checks if the main directory exists and if not, it creates it
		if (!dir.exists())
			dir.mkdir();

		// checks if playerhomes.yml exists, and if not, it creates it
		if (!playersfile.exists()) {
			try {
				playersfile.createNewFile();
			} catch (IOException e) {
				Bukkit.getServer().getLogger().severe("ERROR: Can't create the playerhomes.yml file! Please create the file yourself!");
			}
		}
		playerdata = YamlConfiguration.loadConfiguration(playersfile);

		// checks if plugin_config.yml exists, and if not, it creates it
		if (!pluginfile.exists()) {
			try {
				pluginfile.createNewFile();
			} catch (IOException e) {
				Bukkit.getServer().getLogger().severe("ERROR: Can't create the plugin_config.yml file! Please create the file yourself!");
			}
		}
		pluginconfig = YamlConfiguration.loadConfiguration(pluginfile);
	}

	/** Gets the playerdata variable (contains contents of playerhomes.yml)
	 * @return playerdata variable
	 */
	public FileConfiguration getData() {
		return playerdata;
	}

	/** Saves the playerdata variable to playerhomes.yml
	 */
	public void saveData() {
		try {
			// A failed save is only logged; callers are not told and the in-memory data stays
			// unsaved.
			playerdata.save(playersfile);
		} catch (IOException e) {
			Bukkit.getServer().getLogger().severe("ERROR: Can't save the playerhomes.yml file!");
		}
	}

	/** Reloads contents of playerhomes.yml to
	 * playerdata variable
	 */
	public void reloadData() {
		// This replaces the object, so a FileConfiguration taken from getData() before the reload
		// keeps the old contents and is no longer what saveData() writes.
		playerdata = YamlConfiguration.loadConfiguration(playersfile);
	}

	/** Gets the pluginconfig variable (contains contents of plugin_config.yml)
	 * @return pluginconfig variable
	 */
	public FileConfiguration getConfigData() {
		return pluginconfig;
	}

	/** Saves the pluginconfig variable to plugin_config.yml
	 */
	public void saveConfigData() {
		try {
			pluginconfig.save(pluginfile);
		} catch (IOException e) {
			Bukkit.getServer().getLogger().severe("ERROR: Can't save the plugin_config.yml file!");
		}
	}

	/** Reloads contents of plugin_config.yml to
	 * pluginconfig variable
	 */
	public void reloadConfigData() {
		// As with reloadData(), references from earlier getConfigData() calls keep the old
		// contents.
		pluginconfig = YamlConfiguration.loadConfiguration(pluginfile);
	}

	/** Gets the PluginDescriptionFile object containing all 
	 * the plugin data in plugin.yml.
	 * @return PluginDescriptionFile object
	 */
	public PluginDescriptionFile getDesc() {
		// Needs setup() first, since plugin is null until then.
		return plugin.getDescription();
	}
}
