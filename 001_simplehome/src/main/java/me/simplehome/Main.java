/*
 * Runs a Bukkit server plugin that lets players save one default home and a limited number of
 * named homes, then teleports them to one after a countdown. Commands write each home's world,
 * coordinates, pitch and yaw under per-player keys in the data file held by the FileManager
 * singleton. /home records the destination key suffix, the player's current position and a
 * teleportable flag, and starts a Cooldowns countdown. A once-per-second scheduled task performs
 * the teleport when the countdown reaches one second. A move listener cancels the teleport earlier
 * if the recorded position changes. FileManager.setup must run in onEnable before any config or
 * data read.
 */
package me.simplehome;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Acts as both the plugin and its own event listener, registering itself in onEnable.
 */
public class Main extends JavaPlugin implements Listener
{

/**
 * Scratch Location shared by /home and the scheduled task; every field is overwritten before each
 * use, and its world stays null until the first write.
 */
Location playerhome = new Location(null, 0d, 0d, 0d);

/**
 * Home limit compared against each player's home_numbers in /sethome; it is 0 until onEnable reads
 * the config.
 */
int MaxHomeNumbers = 0;

/**
 * Fetched at field initialisation, but nothing is read through it until setup has been called in
 * onEnable.
 */
FileManager adatok = FileManager.getInstance();

	public void onEnable() 
    {
		
		// Must come first, because the default check below already reads the config through
		// adatok.
		adatok.setup(this);
		
		// Defaults are seeded only when this single key is absent; if it exists, every other key
		// is left as found, and none is filled in one by one.
		if(adatok.getConfigData().getString(".max_home_numbers") == null)
		{
			adatok.getConfigData().set(".max_home_numbers", 3);
			// Seven matches the seven information lines seeded below; /simplehome prints line1 up
			// to line<max_info_line>.
			adatok.getConfigData().set(".max_info_line", 7);
			// Countdown length in seconds, passed to the Cooldowns object that /home creates.
			adatok.getConfigData().set(".player_teleport_delay", 6);
			adatok.getConfigData().set(".msg_no_home_set_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_home_list_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_home_del_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_maxhome_change_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_home_info_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_home_go_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_no_home_reload_permission", "§4[SimpleHome]: §cYou dont have permission to perform this command.");
			adatok.getConfigData().set(".msg_default_home_successfully_set", "§4[SimpleHome]: §2Your home has been successfully set!");
			// %homename% is replaced with the typed home name when this message is sent.
			adatok.getConfigData().set(".msg_custom_home_successfully_set", "§4[SimpleHome]: §2Your home (%homename%) has been successfully set!");
			adatok.getConfigData().set(".msg_default_home_teleport_successful", "§4[SimpleHome]: §2You have been teleported to your home!");
			adatok.getConfigData().set(".msg_custom_home_teleport_successful", "§4[SimpleHome]: §2You have been teleported to your home (%homename%)!");
			// %homenumber% is replaced with the current MaxHomeNumbers value.
			adatok.getConfigData().set(".msg_cant_make_more_home", "§4[SimpleHome]: §cYou cant set more home locations! (Max:%homenumber%)");
			adatok.getConfigData().set(".msg_custom_home_name_already_have", "§4[SimpleHome]: §cYou cant set home as %homename%, because it already exists.");
			adatok.getConfigData().set(".msg_home_name_more_than_one_word", "§4[SimpleHome]: §cUse one word for your home name! (or use underscore instead of space)");
			adatok.getConfigData().set(".msg_no_default_home", "§4[SimpleHome]: §cYou dont have a home yet!");
			adatok.getConfigData().set(".msg_no_custom_home", "§4[SimpleHome]: §cYou dont have a home with this name!");
			adatok.getConfigData().set(".msg_home_list", "§4[SimpleHome]: §2List of your homes: §c");
			adatok.getConfigData().set(".msg_list_no_custom_home", "§4[SimpleHome]: §cYou dont have custom homes!");
			adatok.getConfigData().set(".msg_no_home_del_name", "§4[SimpleHome]: §cWrite a name to delete the teleport! (/delhome [home name])");
			adatok.getConfigData().set(".msg_home_del_missing_name", "§4[SimpleHome]: §cYou dont have a home with this name!");
			adatok.getConfigData().set(".msg_home_del_successful", "§4[SimpleHome]: §2%homename% has been successfully deleted!");
			// %teleporttime% is replaced with the seconds left, read right after the countdown
			// starts.
			adatok.getConfigData().set(".msg_teleport_after_x_secs", "§4[SimpleHome]: §2You will be teleported after §c%teleporttime% §2sec(s). Stay still!");
			adatok.getConfigData().set(".msg_reload_successful", "§4[SimpleHome]: §2Reload successful!");
			adatok.getConfigData().set(".msg_you_are_already_teleporting", "§4[SimpleHome]: §cWait until the teleport is done!");
			adatok.getConfigData().set(".msg_cant_delete_while_you_are_teleporting_there", "§4[SimpleHome]: §cYou cant delete your home while you are teleporting there!");
			adatok.getConfigData().set(".msg_teleport_has_been_cancelled_because_you_moved", "§4[SimpleHome]: §cTeleport has been cancelled because you moved away!");
			adatok.getConfigData().set(".msg_simple_home_information_line1", "§4[SimpleHome]: §2Welcome at the SimpleHome guide, this plugin can save your own home location and when you want to go back to that location it can teleport you there.");
			adatok.getConfigData().set(".msg_simple_home_information_line2", "§4[SimpleHome]: §eCommands you can use: §c/sethome, /home, /delhome, /listhome");
			adatok.getConfigData().set(".msg_simple_home_information_line3", "§4[SimpleHome]: §csethome: §eWith this command you can save the home location. If you use only the /sethome command it will save a default home location, but if you use the command like /sethome [home name] it will save the location with the custom home name you gave.");
			adatok.getConfigData().set(".msg_simple_home_information_line4", "§4[SimpleHome]: §chome: §eYou can teleport to your home location. If you use the /home [home name] command then you will be teleported to your custom home location.");
			adatok.getConfigData().set(".msg_simple_home_information_line5", "§4[SimpleHome]: §cdelhome: §eYou can delete your custom home locations with this command.");
			adatok.getConfigData().set(".msg_simple_home_information_line6", "§4[SimpleHome]: §clisthome: §eYou can check your own custom home locations with this command.");
			// %homenumber% is filled in from MaxHomeNumbers when the guide is printed.
			adatok.getConfigData().set(".msg_simple_home_information_line7", "§4[SimpleHome]: §eEvery player can create %homenumber% homes.");
			// All defaults are written to disk in one save after every key is set.
			adatok.saveConfigData();
		}
		
		// The home limit is read at enable, and again by /simplehome reload.
		MaxHomeNumbers = adatok.getConfigData().getInt(".max_home_numbers");
		// Registers onPlayerJoin and onPlayerMovement, with this class as both listener and owning
		// plugin.
		Bukkit.getServer().getPluginManager().registerEvents(this, this);
		Bukkit.getLogger().info("SimpleHome Plugin Successfully Started!");
		// Every second, teleport the players whose teleport countdown is about to finish
		Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
		{
			// Bukkit's sync scheduler runs this on the server thread every 20 ticks, after a first
			// delay of 20 ticks.
			@Override
			public void run()
			{
				// A player whose teleportable flag is false is skipped even while a countdown is
				// running.
				for(Player player : Bukkit.getServer().getOnlinePlayers())
				{
					// This fires only when Cooldowns reports exactly 1 second left and the player
					// is still flagged teleportable. The move check in onPlayerMovement only cancels while more
					// than 1 second is left, so moving during the final second does not stop the
					// teleport.
					if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") == 1 && adatok.getData().getBoolean(".players."+player.getName()+".teleportable"))
					{
						// Holds either ".default" or ".custom.<name>" and is appended directly
						// after the player name; for player Steve and ".custom.base" the x key
						// becomes ".players.Steve.custom.base.x".
						String teleportPoint = adatok.getData().getString(".players."+player.getName()+".teleport_point");
						// The world is looked up by the name stored when the home was set.
						playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players."+player.getName()+teleportPoint+".world")));
						playerhome.setX(adatok.getData().getDouble(".players."+player.getName()+teleportPoint+".x"));
						playerhome.setY(adatok.getData().getDouble(".players."+player.getName()+teleportPoint+".y"));
						playerhome.setZ(adatok.getData().getDouble(".players."+player.getName()+teleportPoint+".z"));
						// Pitch and yaw are read as doubles and narrowed to float for the
						// Location.
						playerhome.setPitch((float) adatok.getData().getDouble(".players."+player.getName()+teleportPoint+".pitch"));
						playerhome.setYaw((float) adatok.getData().getDouble(".players."+player.getName()+teleportPoint+".yaw"));
						player.teleport(playerhome);
						if(teleportPoint.equals(".default"))
						{
							player.sendMessage(adatok.getConfigData().getString(".msg_default_home_teleport_successful"));
						}
						else
						{
							// Strips the ".custom." prefix, so ".custom.base" is shown as "base".
							player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_teleport_successful").replace("%homename%", teleportPoint.substring(".custom.".length())));
						}
						// Clearing the flag and point means this player fails the check on later
						// passes, so each /home teleports only once.
						adatok.getData().set(".players."+player.getName()+".teleportable", false);
						adatok.getData().set(".players."+player.getName()+".teleport_point", "none");
						adatok.saveData();
					}
				}
			}
		}, 20L, 20L);
	}

/**
 * Only logs; the data file is saved at each change instead of here.
 */
public void onDisable() 
	{
		
Bukkit.getLogger().info("SimpleHome Plugin Successfully Stopped!");	
	}

/**
 * Runs for every online player on any join, not only the joining one, and writes each key only
 * when it is missing.
 */
@EventHandler
public void onPlayerJoin(PlayerJoinEvent e)
{
	for(Player player : Bukkit.getServer().getOnlinePlayers())
	{
		// getString returning null means the key is absent; an existing value, even 0 or false, is
		// kept.
		if(adatok.getData().getString(".players."+player.getName()+".home_numbers") == null)
		{
			adatok.getData().set(".players."+player.getName()+".home_numbers", 0);
			adatok.saveData();
		}
		if(adatok.getData().getString(".players."+player.getName()+".teleportable") == null)
		{
			adatok.getData().set(".players."+player.getName()+".teleportable", false);
			adatok.saveData();
		}
		if(adatok.getData().getString(".players."+player.getName()+".teleport_point") == null)
		{
			adatok.getData().set(".players."+player.getName()+".teleport_point", "none");
			adatok.saveData();
		}
		// These three keys hold the start position checked by the move listener; 0 is a
		// placeholder until /home writes real coordinates.
		if(adatok.getData().getString(".players."+player.getName()+".position_x") == null)
		{
			adatok.getData().set(".players."+player.getName()+".position_x", 0);
			adatok.saveData();
		}
		if(adatok.getData().getString(".players."+player.getName()+".position_y") == null)
		{
			adatok.getData().set(".players."+player.getName()+".position_y", 0);
			adatok.saveData();
		}
		if(adatok.getData().getString(".players."+player.getName()+".position_z") == null)
		{
			adatok.getData().set(".players."+player.getName()+".position_z", 0);
			adatok.saveData();
		}
	}
}
/**
 * Returns true only when Integer.parseInt accepts the text: "12" gives true, "1.5" or "abc" gives
 * false, and null also gives false because parseInt throws NumberFormatException for it.
 */
public static boolean isInt(String s)
{
	try { Integer.parseInt(s); } catch(NumberFormatException er) { return false; } return true;
}
/**
 * Only x, y and z are compared, so turning the head does not cancel. The doubles are compared
 * exactly, so any change in position does.
 */
@EventHandler
public void onPlayerMovement(PlayerMoveEvent e)
{
	Player player = e.getPlayer();
	// Acts only while more than one second is left on the countdown.
	if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") > 1)
	{
		if(adatok.getData().getBoolean(".players."+player.getName()+".teleportable"))
		{
			if(adatok.getData().getDouble(".players."+player.getName()+".position_x") != player.getLocation().getX() || adatok.getData().getDouble(".players."+player.getName()+".position_y") != player.getLocation().getY() || adatok.getData().getDouble(".players."+player.getName()+".position_z") != player.getLocation().getZ())
			{
				adatok.getData().set(".players."+player.getName()+".teleportable", false);
				adatok.getData().set(".players."+player.getName()+".teleport_point", "none");
				adatok.saveData();
				// Removing the countdown also lets the player issue /home again at once.
				Cooldowns.remove(player.getUniqueId(), "player_teleport");
				player.sendMessage(adatok.getConfigData().getString(".msg_teleport_has_been_cancelled_because_you_moved"));
			}
		}
	}
}

/**
 * Returns true on every path, so Bukkit never prints a command's usage text. A non-player sender
 * gets no reply.
 */
public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
{
	if(!(sender instanceof Player))
	{
		return true;
	}
	Player player = (Player) sender;
	if(cmd.getName().equalsIgnoreCase("sethome") && sender instanceof Player)
	{
		if(!player.hasPermission("home.set"))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_no_home_set_permission"));
			return true;
		}
		// With no argument, the default home is written whether or not one exists, so an old
		// default is overwritten in place. It never counts toward home_numbers.
		if(args.length == 0)
		{
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".default") == null)
			{
				adatok.getData().set(".players."+player.getName()+".default"+".world", player.getWorld().getName());
				adatok.getData().set(".players."+player.getName()+".default"+".x", player.getLocation().getX());
				adatok.getData().set(".players."+player.getName()+".default"+".y", player.getLocation().getY());
				adatok.getData().set(".players."+player.getName()+".default"+".z", player.getLocation().getZ());
				adatok.getData().set(".players."+player.getName()+".default"+".pitch", player.getLocation().getPitch());
				adatok.getData().set(".players."+player.getName()+".default"+".yaw", player.getLocation().getYaw());
				adatok.saveData();
				player.sendMessage(adatok.getConfigData().getString(".msg_default_home_successfully_set"));
				return true;
			}
			else
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".default") != null)
			{
				adatok.getData().set(".players."+player.getName()+".default"+".world", player.getWorld().getName());
				adatok.getData().set(".players."+player.getName()+".default"+".x", player.getLocation().getX());
				adatok.getData().set(".players."+player.getName()+".default"+".y", player.getLocation().getY());
				adatok.getData().set(".players."+player.getName()+".default"+".z", player.getLocation().getZ());
				adatok.getData().set(".players."+player.getName()+".default"+".pitch", player.getLocation().getPitch());
				adatok.getData().set(".players."+player.getName()+".default"+".yaw", player.getLocation().getYaw());
				adatok.saveData();
				player.sendMessage(adatok.getConfigData().getString(".msg_default_home_successfully_set"));
				return true;
			}
		}
		
		// Reached only with at least one argument, because the no-argument case returned above.
		// Multi-word, empty and dotted names are refused, since a dot would add path levels under
		// the home key: "my.base" would create a section "base" inside "my".
		if(args.length > 1 || args[0].isEmpty() || args[0].contains("."))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_home_name_more_than_one_word"));
			return true;
		}
		
		if(args.length == 1)
		{
			// The limit is checked before duplicates, so at the limit even an existing name gets
			// this message. With a limit of 3 and home_numbers 3, a new name is refused.
			if(adatok.getData().getInt(".players."+player.getName()+".home_numbers") >= MaxHomeNumbers)
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_cant_make_more_home").replace("%homenumber%", Integer.toString(MaxHomeNumbers)));
				return true;
			}
			else
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".custom."+args[0]) != null)
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_name_already_have").replace("%homename%", args[0]));
				return true;
			}
			else
			{
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".world", player.getWorld().getName());
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".x", player.getLocation().getX());
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".y", player.getLocation().getY());
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".z", player.getLocation().getZ());
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".pitch", player.getLocation().getPitch());
				adatok.getData().set(".players."+player.getName()+".custom."+args[0]+".yaw", player.getLocation().getYaw());
				// The counter rises by one per new custom home; /delhome lowers it by one.
				adatok.getData().set(".players."+player.getName()+".home_numbers", adatok.getData().getInt(".players."+player.getName()+".home_numbers")+1);
				adatok.saveData();
				player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_successfully_set").replace("%homename%", args[0]));
				return true;
			}
		}
	}
	else
	if(cmd.getName().equalsIgnoreCase("home") && sender instanceof Player)
	{
		if(!player.hasPermission("home.go"))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_no_home_go_permission"));
			return true;
		}
		else
		if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") > 1)
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_you_are_already_teleporting"));
			return true;
		}
		// The cooldown is only created here. It starts in the branches below, once a saved destination has
		// been found, so a missing home does not start a countdown.
		Cooldowns teleportcd = new Cooldowns(player.getUniqueId(),"player_teleport",adatok.getConfigData().getInt(".player_teleport_delay"));
		
		// With more than one argument, neither branch below runs and the method reaches its final
		// return with no message.
		if(args.length == 0)
		{
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".default") == null)
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_no_default_home"));
				return true;
			}
			else
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".default") != null)
			{
				playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players."+player.getName()+".default"+".world")));
				playerhome.setX(adatok.getData().getDouble(".players."+player.getName()+".default"+".x"));
				playerhome.setY(adatok.getData().getDouble(".players."+player.getName()+".default"+".y"));
				playerhome.setZ(adatok.getData().getDouble(".players."+player.getName()+".default"+".z"));
				// playerhome is filled here, but the scheduled task refills it from the data file
				// before teleporting, so the task's values are what the teleport uses.
				playerhome.setPitch(adatok.getData().getInt(".players."+player.getName()+".default"+".pitch"));
				playerhome.setYaw(adatok.getData().getInt(".players."+player.getName()+".default"+".yaw"));
				adatok.getData().set(".players."+player.getName()+".teleport_point", ".default");
				// Saved as the reference point for the move listener's cancel check.
				adatok.getData().set(".players."+player.getName()+".position_x", player.getLocation().getX());
				adatok.getData().set(".players."+player.getName()+".position_y", player.getLocation().getY());
				adatok.getData().set(".players."+player.getName()+".position_z", player.getLocation().getZ());
				// Started before the message is built, so getTimeLeft reports the new countdown.
				teleportcd.start();
				player.sendMessage(adatok.getConfigData().getString(".msg_teleport_after_x_secs").replace("%teleporttime%", Integer.toString(Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport"))));
				// The task needs both a running countdown and this flag, so the flag is set once
				// the countdown exists.
				adatok.getData().set(".players."+player.getName()+".teleportable", true);
				adatok.saveData();
				return true;
			}
		}
	
		// Looks up only the custom section; the default home is reached only through the
		// no-argument form.
		if(args.length == 1)
		{
			if(adatok.getData().getConfigurationSection(".players."+player.getName()+".custom."+args[0]) == null)
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_no_custom_home"));
				return true;
			}
			else
			{
				playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players."+player.getName()+".custom."+args[0]+".world")));
				playerhome.setX(adatok.getData().getDouble(".players."+player.getName()+".custom."+args[0]+".x"));
				playerhome.setY(adatok.getData().getDouble(".players."+player.getName()+".custom."+args[0]+".y"));
				playerhome.setZ(adatok.getData().getDouble(".players."+player.getName()+".custom."+args[0]+".z"));
				// As in the default branch, these values are replaced by the scheduled task before
				// the teleport.
				playerhome.setPitch(adatok.getData().getInt(".players."+player.getName()+".custom."+args[0]+".pitch"));
				playerhome.setYaw(adatok.getData().getInt(".players."+player.getName()+".custom."+args[0]+".yaw"));
				// The stored suffix has to match the key layout that /sethome writes, because the scheduler
				// appends it directly after the player name.
				adatok.getData().set(".players."+player.getName()+".teleport_point", ".custom."+args[0]);
				adatok.getData().set(".players."+player.getName()+".position_x", player.getLocation().getX());
				adatok.getData().set(".players."+player.getName()+".position_y", player.getLocation().getY());
				adatok.getData().set(".players."+player.getName()+".position_z", player.getLocation().getZ());
				teleportcd.start();
				player.sendMessage(adatok.getConfigData().getString(".msg_teleport_after_x_secs").replace("%teleporttime%", Integer.toString(Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport"))));
				adatok.getData().set(".players."+player.getName()+".teleportable", true);
				adatok.saveData();
				return true;
			}
		}
	}
	else
	if(cmd.getName().equalsIgnoreCase("delhome") && sender instanceof Player)
	{
		// Only args[0] is used; any further words are ignored.
		if(!player.hasPermission("home.del"))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_no_home_del_permission"));
			return true;
		}
		else
		if(args.length == 0)
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_no_home_del_name"));
			return true;
		}
		else
		if(adatok.getData().getConfigurationSection(".players."+player.getName()+".custom."+args[0]) == null)
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_home_del_missing_name"));
			return true;
		}
		else
		if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && adatok.getData().getString(".players."+player.getName()+".teleport_point").equalsIgnoreCase(".custom." + args[0]))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_cant_delete_while_you_are_teleporting_there"));
			return true;
		}
		// Setting the path to null removes the whole home section with all its fields.
		adatok.getData().set(".players."+player.getName()+".custom."+args[0], null);
		// Keeps home_numbers in step with the /sethome increment, so a freed slot can be reused.
		adatok.getData().set(".players."+player.getName()+".home_numbers", adatok.getData().getInt(".players."+player.getName()+".home_numbers") - 1);
		adatok.saveData();
		// When the last custom home is gone, the empty "custom" section is removed so that
		// /listhome's null check reports that no homes exist.
		if(adatok.getData().getInt(".players."+player.getName()+".home_numbers") == 0)
		{
			adatok.getData().set(".players."+player.getName()+".custom", null);
			adatok.saveData();
		}
		player.sendMessage(adatok.getConfigData().getString(".msg_home_del_successful").replace("%homename%", args[0]));
		return true;
	}
	else
	if(cmd.getName().equalsIgnoreCase("listhome") && sender instanceof Player)
	{
		// Lists only custom homes; the default home never appears.
		if(!player.hasPermission("home.list"))
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_no_home_list_permission"));
			return true;
		}
		else
		if(adatok.getData().getConfigurationSection(".players."+player.getName()+".custom") == null)
		{
			player.sendMessage(adatok.getConfigData().getString(".msg_list_no_custom_home"));
			return true;
		}
		else
		{
			String homelist = adatok.getConfigData().getString(".msg_home_list");
			// getKeys(false) returns only direct children, which are the home names.
			for (String string : adatok.getData().getConfigurationSection(".players."+player.getName()+".custom").getKeys(false))
			{
				// Each name is followed by ", ", for example "base, mine, ".
				homelist = homelist+string+", ";
			}
			// Cuts the final ", ", so "base, mine, " ends as "base, mine".
			homelist = homelist.substring(0, (homelist.length() -2));
			player.sendMessage(homelist);
			return true;
		}
	}
	else
	if(cmd.getName().equalsIgnoreCase("simplehome") && sender instanceof Player)
	{
		// With no argument this prints the guide; "reload" reloads; any other argument falls
		// through to the final return with no message.
		if(args.length == 0)
		{
			if(!player.hasPermission("home.info"))
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_no_home_info_permission"));
				return true;
			}
			else
			{
				// hanyszor sets how many numbered lines are read; with 7, keys line1 through line7
				// are sent in order.
				int hanyszor = adatok.getConfigData().getInt(".max_info_line");
				for(int i = 1; i <= hanyszor; i++)
				{
					player.sendMessage(adatok.getConfigData().getString(".msg_simple_home_information_line"+i).replace("%homenumber%", Integer.toString(MaxHomeNumbers)));
				}
				return true;
			}
		}
		else
		if(args[0].equalsIgnoreCase("reload"))
		{
			if(!player.hasPermission("home.reload"))
			{
				player.sendMessage(adatok.getConfigData().getString(".msg_no_home_reload_permission"));
				return true;
			}
			else
			{
				// Both files are reloaded from disk before the limit is read again, so the new
				// limit comes from the reloaded config.
				adatok.reloadConfigData();
				adatok.reloadData();
				MaxHomeNumbers = adatok.getConfigData().getInt(".max_home_numbers");
				player.sendMessage(adatok.getConfigData().getString(".msg_reload_successful"));
				return true;
			}
		}
	}


	// Reached by commands that no branch above handles, and by argument counts the branches leave
	// unanswered.
	return true;
}
}
