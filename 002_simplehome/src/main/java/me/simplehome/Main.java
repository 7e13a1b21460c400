/*
 * A Bukkit plugin that stores a default home and a limited number of named custom homes per player
 * in a data file, and teleports players to them after a delay that is cancelled if they move.
 * Players can also invite another online player to one of their homes, and a scheduled update
 * check is reported to players with permission. onEnable fills missing config defaults, checks for
 * updates, clears stale invitations, registers the listener and starts a once-per-second task.
 * Commands record a pending teleport in the data file (teleport_point, teleportable and the start
 * position) and start a Cooldowns entry. The task performs the teleport when one second is left,
 * and the move handler cancels it before then. Per-player data is keyed by player name, while
 * cooldowns are keyed by UUID.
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
 * Acts as the plugin, the event listener (registered against itself in onEnable) and the command
 * handler through onCommand. Persistent state lives in the two files behind adatok, with every
 * per-player key under ".players.<name>", so renaming a key means changing every string that
 * builds it.
 */
public class Main extends JavaPlugin implements Listener
{
    /**
     * One Location object shared by the /home branches and every run of the task, and overwritten
     * before each use. Its world is null until first set. The task fills it again from the data
     * file just before player.teleport, so the values written by /home are not the ones used for
     * the teleport.
     */
    Location playerhome = new Location(null,0,0,0);
    /**
     * Upper bound on custom homes only: sethome compares home_numbers against it, and the default
     * home is not counted. It is read from max_home_numbers in onEnable and by /simplehome reload,
     * and is also substituted into %homenumber%.
     */
    int MaxHomeNumbers = 0;
    /**
     * Counts task runs. It is raised at the start of each run and reset to 0 after it reaches 60,
     * so it equals 60 on one run in every 60, and that run sends the update notice.
     */
    int UpdateTimer = 0;
    /**
     * The FileManager singleton. getConfigData holds the limits and message texts, and getData
     * holds homes and teleport or invitation state. Both are saved through it after changes.
     */
    FileManager adatok = FileManager.getInstance();

    /**
     * These five statics are overwritten in onEnable with the result and latest-release details of
     * the update check.
     */
    public static boolean update = false;
    public static String name = "";
    public static Updater.ReleaseType type = null;
    public static String version = "";
    public static String link = "";

    /**
     * Built at field initialisation, then replaced in onEnable by a new check with the same
     * arguments. /simplehome update replaces it again with a downloading instance, and later
     * getResult calls read whichever instance is current.
     */
    Updater SimpleHome = new Updater(this, 271701, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);

    /**
     * Name of the player who ran /simplehome update. The task delivers msg_update_finished only to
     * the online player with this name.
     */
    String pstarted = null;
    /**
     * Set once an update has been started. It stops the per-minute notice and makes further
     * /simplehome update calls answer with msg_already_updated.
     */
    boolean updated = false;
    /**
     * Set after msg_update_finished has been delivered, so the task sends it only once.
     */
    boolean megkapta = false;

    
    /**
     * Writes each config key only when it is absent, so edited values survive, then saves once at
     * the end. All keys start with a dot, and every read must use the same spelling.
     */
    public void onEnable()
    {
        // Called before the first getConfigData call, as every step below reads or writes through
        // adatok.
        adatok.setup(this);
        // The null test fills only keys that are missing. A key holding a number is returned by
        // getString as its text, so existing numeric settings are kept.
        if(adatok.getConfigData().getString(".max_home_numbers") == null)
        {
            // By default a player may hold 3 custom homes, in addition to the default home.
            adatok.getConfigData().set(".max_home_numbers",3);
        }
        
        if(adatok.getConfigData().getString(".max_info_line") == null)
        {
            // Number of /simplehome info lines to send. The default of 8 matches the eight line
            // keys written further down.
            adatok.getConfigData().set(".max_info_line",8);
        }
        
        if(adatok.getConfigData().getString(".player_teleport_delay") == null)
        {
            // Delay in seconds, used for both the player_teleport and the invited_teleport
            // cooldowns.
            adatok.getConfigData().set(".player_teleport_delay",6);
        }

        if(adatok.getConfigData().getString(".player_invite_time") == null)
        {
            // Lifetime in seconds of a player_invited cooldown, after which the task expires the
            // invitation.
            adatok.getConfigData().set(".player_invite_time",30);
        }

        if(adatok.getConfigData().getString(".msg_no_home_set_permission") == null)
        {
            // The §-codes are Minecraft colour codes sent as they are. This and the other
            // permission texts take no placeholders.
            adatok.getConfigData().set(".msg_no_home_set_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_list_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_home_list_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_del_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_home_del_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_maxhome_change_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_maxhome_change_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_info_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_home_info_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_go_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_home_go_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_reload_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_home_reload_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_no_updater_permission") == null)
        {
            adatok.getConfigData().set(".msg_no_updater_permission","§4[SimpleHome]: §cYou dont have permission to perform this command.");
        }

        if(adatok.getConfigData().getString(".msg_default_home_successfully_set") == null)
        {
            adatok.getConfigData().set(".msg_default_home_successfully_set","§4[SimpleHome]: §2Your home has been successfully set!");
        }

        if(adatok.getConfigData().getString(".msg_custom_home_successfully_set") == null)
        {
            // %homename% is replaced with the name given to /sethome.
            adatok.getConfigData().set(".msg_custom_home_successfully_set","§4[SimpleHome]: §2Your home (%homename%) has been successfully set!");
        }

        if(adatok.getConfigData().getString(".msg_default_home_teleport_successful") == null)
        {
            adatok.getConfigData().set(".msg_default_home_teleport_successful","§4[SimpleHome]: §2You have been teleported to your home!");
        }

        if(adatok.getConfigData().getString(".msg_custom_home_teleport_successful") == null)
        {
            // %homename% is filled from teleport_point with its ".custom." prefix removed.
            adatok.getConfigData().set(".msg_custom_home_teleport_successful","§4[SimpleHome]: §2You have been teleported to your home (%homename%)!");
        }

        if(adatok.getConfigData().getString(".msg_invited_home_teleport_successful") == null)
        {
            // %names% is replaced with the inviter's name taken from invited_by.
            adatok.getConfigData().set(".msg_invited_home_teleport_successful","§4[SimpleHome]: §2You have been teleported to §6%names%s §2home!");
        }

        if(adatok.getConfigData().getString(".msg_cant_make_more_home") == null)
        {
            // %homenumber% is replaced with MaxHomeNumbers.
            adatok.getConfigData().set(".msg_cant_make_more_home","§4[SimpleHome]: §cYou cant set more home locations! (Max:%homenumber%)");
        }

        if(adatok.getConfigData().getString(".msg_custom_home_name_already_have") == null)
        {
            adatok.getConfigData().set(".msg_custom_home_name_already_have","§4[SimpleHome]: §cYou cant set home as %homename%, because it already exists.");
        }

        if(adatok.getConfigData().getString(".msg_home_name_more_than_one_word") == null)
        {
            adatok.getConfigData().set(".msg_home_name_more_than_one_word","§4[SimpleHome]: §cUse one word for your home name! (or use underscore instead of space)");
        }

        if(adatok.getConfigData().getString(".msg_no_default_home") == null)
        {
            adatok.getConfigData().set(".msg_no_default_home","§4[SimpleHome]: §cYou dont have a home yet!");
        }

        if(adatok.getConfigData().getString(".msg_no_custom_home") == null)
        {
            adatok.getConfigData().set(".msg_no_custom_home","§4[SimpleHome]: §cYou dont have a home with this name!");
        }

        if(adatok.getConfigData().getString(".msg_home_list") == null)
        {
            adatok.getConfigData().set(".msg_home_list","§4[SimpleHome]: §2List of your homes: §c");
        }

        if(adatok.getConfigData().getString(".msg_list_no_custom_home") == null)
        {
            adatok.getConfigData().set(".msg_list_no_custom_home","§4[SimpleHome]: §cYou dont have custom homes!");
        }

        if(adatok.getConfigData().getString(".msg_no_home_del_name") == null)
        {
            adatok.getConfigData().set(".msg_no_home_del_name","§4[SimpleHome]: §cWrite a name to delete the teleport! (/delhome [home name])");
        }

        if(adatok.getConfigData().getString(".msg_home_del_missing_name") == null)
        {
            adatok.getConfigData().set(".msg_home_del_missing_name","§4[SimpleHome]: §cYou dont have a home with this name!");
        }

        if(adatok.getConfigData().getString(".msg_home_del_successful") == null)
        {
            adatok.getConfigData().set(".msg_home_del_successful","§4[SimpleHome]: §2%homename% has been successfully deleted!");
        }

        if(adatok.getConfigData().getString(".msg_teleport_after_x_secs") == null)
        {
            // %teleporttime% is replaced with the cooldown's time left, read immediately after the
            // cooldown starts.
            adatok.getConfigData().set(".msg_teleport_after_x_secs","§4[SimpleHome]: §2You will be teleported after §c%teleporttime% §2sec(s). Stay still!");
        }

        if(adatok.getConfigData().getString(".msg_reload_successful") == null)
        {
            adatok.getConfigData().set(".msg_reload_successful","§4[SimpleHome]: §2Reload successful!");
        }

        if(adatok.getConfigData().getString(".msg_you_are_already_teleporting") == null)
        {
            adatok.getConfigData().set(".msg_you_are_already_teleporting","§4[SimpleHome]: §cWait until the teleport is done!");
        }

        if(adatok.getConfigData().getString(".msg_cant_delete_while_you_are_teleporting_there") == null)
        {
            adatok.getConfigData().set(".msg_cant_delete_while_you_are_teleporting_there","§4[SimpleHome]: §cYou cant delete your home while you are teleporting there!");
        }

        if(adatok.getConfigData().getString(".msg_teleport_has_been_cancelled_because_you_moved") == null)
        {
            adatok.getConfigData().set(".msg_teleport_has_been_cancelled_because_you_moved","§4[SimpleHome]: §cTeleport has been cancelled because you moved away!");
        }

        if(adatok.getConfigData().getString(".msg_bad_syntax") == null)
        {
            // Sent when /homeinvite gets no arguments or more than two.
            adatok.getConfigData().set(".msg_bad_syntax","§4[SimpleHome]: §6(/homeinvite [player name]) §cto invite someone to your default home, §6(/homeinvite [home name] [player name]) §cto invite someone to your custom home, §6(/homeinvite accept) §cto accept an invite.");
        }

        if(adatok.getConfigData().getString(".msg_invited") == null)
        {
            // %from% is replaced with the inviting player's name.
            adatok.getConfigData().set(".msg_invited","§4[SimpleHome]: §2You have been invited by §6%from% §2to his/her home.");
        }

        if(adatok.getConfigData().getString(".msg_you_invited") == null)
        {
            // %pinv% is replaced with the invited player's name.
            adatok.getConfigData().set(".msg_you_invited","§4[SimpleHome]: §2You have invited §6%pinv% §2to your home.");
        }

        if(adatok.getConfigData().getString(".msg_invited_time") == null)
        {
            // %time% is replaced with player_invite_time.
            adatok.getConfigData().set(".msg_invited_time","§4[SimpleHome]: §2You have §c%time% §2seconds until the invite expires.");
        }

        if(adatok.getConfigData().getString(".msg_no_player") == null)
        {
            adatok.getConfigData().set(".msg_no_player","§4[SimpleHome]: §2Cant find player with this name!");
        }

        if(adatok.getConfigData().getString(".msg_no_invites") == null)
        {
            adatok.getConfigData().set(".msg_no_invites","§4[SimpleHome]: §cYou have no invites.");
        }

        if(adatok.getConfigData().getString(".msg_already_teleporting") == null)
        {
            adatok.getConfigData().set(".msg_already_teleporting","§4[SimpleHome]: §2You are already teleporting.");
        }

        if(adatok.getConfigData().getString(".msg_invite_expired") == null)
        {
            adatok.getConfigData().set(".msg_invite_expired","§4[SimpleHome]: §cYour invite has been expired.");
        }

        if(adatok.getConfigData().getString(".msg_already_invited") == null)
        {
            adatok.getConfigData().set(".msg_already_invited","§4[SimpleHome]: §2Player already invited by someone.");
        }

        if(adatok.getConfigData().getString(".msg_no_home_with_this_name") == null)
        {
            adatok.getConfigData().set(".msg_no_home_with_this_name","§4[SimpleHome]: §cYou dont have a custom home with this name!");
        }

        if(adatok.getConfigData().getString(".msg_invited_accept_cmd") == null)
        {
            adatok.getConfigData().set(".msg_invited_accept_cmd","§4[SimpleHome]: §cTo accept the invitation type §6/homeinvite accept§c!");
        }

        if(adatok.getConfigData().getString(".msg_player_arrived") == null)
        {
            // Sent to the inviter when the invited player arrives. %name% is replaced with the
            // arriving player's name.
            adatok.getConfigData().set(".msg_player_arrived","§4[SimpleHome]: §6%name% §2has been teleported to your home!");
        }

        // Only line1 is tested, so lines 2 to 8 are written together, and only when line1 is
        // absent. max_info_line must not exceed the number of info line keys present, or getString
        // returns null in the /simplehome info loop.
        if(adatok.getConfigData().getString(".msg_simple_home_information_line1") == null)
        {
            adatok.getConfigData().set(".msg_simple_home_information_line1","§4[SimpleHome]: §2Welcome at the SimpleHome guide, this plugin can save your own home location and when you want to go back to that location it can teleport you there.");
            adatok.getConfigData().set(".msg_simple_home_information_line2","§4[SimpleHome]: §eCommands you can use: §c/sethome, /home, /delhome, /listhome");
            adatok.getConfigData().set(".msg_simple_home_information_line3","§4[SimpleHome]: §csethome: §eWith this command you can save the home location. If you use only the /sethome command it will save a default home location, but if you use the command like /sethome [home name] it will save the location with the custom home name you gave.");
            adatok.getConfigData().set(".msg_simple_home_information_line4","§4[SimpleHome]: §chome: §eYou can teleport to your home location. If you use the /home [home name] command then you will be teleported to your custom home location.");
            adatok.getConfigData().set(".msg_simple_home_information_line5","§4[SimpleHome]: §cdelhome: §eYou can delete your custom home locations with this command.");
            adatok.getConfigData().set(".msg_simple_home_information_line6","§4[SimpleHome]: §clisthome: §eYou can check your own custom home locations with this command.");
            adatok.getConfigData().set(".msg_simple_home_information_line7","§4[SimpleHome]: §chomeinvite: §eYou can invite your friends to your home with this command.");
            // The info loop replaces %homenumber% with MaxHomeNumbers on every line, so this line
            // shows the current limit.
            adatok.getConfigData().set(".msg_simple_home_information_line8","§4[SimpleHome]: §eEvery player can create %homenumber% homes.");
        }

        if(adatok.getConfigData().getString(".msg_version_available") == null)
        {
            adatok.getConfigData().set(".msg_version_available","§4[SimpleHome]: §3New version available! Type §c(/simplehome update) §3to update the plugin.");
        }

        if(adatok.getConfigData().getString(".msg_no_version_available") == null)
        {
            adatok.getConfigData().set(".msg_no_version_available","§4[SimpleHome]: §3This server already running the latest version!");
        }

        if(adatok.getConfigData().getString(".msg_update_started") == null)
        {
            adatok.getConfigData().set(".msg_update_started","§4[SimpleHome]: §3Update started!");
        }

        if(adatok.getConfigData().getString(".msg_update_finished") == null)
        {
            adatok.getConfigData().set(".msg_update_finished","§4[SimpleHome]: §3Update succesfully finished!");
        }

        if(adatok.getConfigData().getString(".msg_already_updated") == null)
        {
            // Shown by /simplehome update once updated is true, before any result or permission
            // check.
            adatok.getConfigData().set(".msg_already_updated","§4[SimpleHome]: §3New version already downloaded! Type §c(/reload) §3to refresh the plugins.");
        }

        // A single save covers every default written above.
        adatok.saveConfigData();

        // The result is read directly after construction. UPDATE_AVAILABLE is the only result that
        // sets the static update flag.
        SimpleHome = new Updater(this, 271701, this.getFile(), Updater.UpdateType.NO_DOWNLOAD, false);
        update = (SimpleHome.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE);
        // Latest release details are copied into the statics whatever the result was.
        name = SimpleHome.getLatestName();
        version = SimpleHome.getLatestGameVersion();
        type = SimpleHome.getLatestType();
        link = SimpleHome.getLatestFileLink();

        // This switch only logs. A result without a case here logs nothing, since there is no
        // default branch.
        switch (SimpleHome.getResult())
        {
            case SUCCESS:
                Bukkit.getLogger().info("[SimpleHome]: Update loaded, reload/restart the server to apply the new plugin version.");
                break;
            case NO_UPDATE:
                Bukkit.getLogger().info("[SimpleHome]: No new update(s) for the plugin.");
                break;
            case DISABLED:
                Bukkit.getLogger().info("[SimpleHome]: The updater is disabled!");
                break;
            case FAIL_DOWNLOAD:
                Bukkit.getLogger().info("[SimpleHome]: New update found, but the updater cant download it automatically.");
                break;
            case FAIL_DBO:
                Bukkit.getLogger().info("[SimpleHome]: Cant connect to dev.bukkit.org server!");
                break;
            case FAIL_NOVERSION:
                Bukkit.getLogger().info("[SimpleHome]: An uploaded file did not contain the version!");
                break;
            case UPDATE_AVAILABLE:
                Bukkit.getLogger().info("[SimpleHome]: New update is available!");
                break;

        }

        // Invitations of players already online at enable time are dropped, so a stale invited_by
        // does not block new invites through /homeinvite's check.
        for(Player players : Bukkit.getServer().getOnlinePlayers())
        {
            // Clears both invitation keys for each player online at enable time, saving once per
            // player. Their cooldowns are not touched here.
            adatok.getData().set(".players." + players.getName() + ".invited_by",null);
            adatok.getData().set(".players." + players.getName() + ".invited_point" ,null);
            adatok.saveData();
        }


        // Read here, and again by the reload command.
        MaxHomeNumbers = adatok.getConfigData().getInt(".max_home_numbers");

        // Registration comes after the config and data have been prepared. Before this call,
        // onPlayerJoin and onPlayerMovement are not invoked.
        Bukkit.getServer().getPluginManager().registerEvents(this, this);
        getLogger().info("Plugin Successfully Started!");

        //once per sec
	Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable()
	{
            // A sync repeating task with 20 ticks of delay and period. It runs on the server
            // thread, like the command and event handlers, so it never runs in the middle of one
            // of them.
            public void run()
            {
                // Raised before the player loop, so every player in this run sees the same value.
                // The reset to 0 happens after the loop.
                UpdateTimer++;

                // Each online player goes through three independent checks: the own-home teleport,
                // the invitation expiry and the invited teleport.
                for(Player player : Bukkit.getServer().getOnlinePlayers())
                {
                    //Updater message each minute
                    if(player.hasPermission("home.update") && UpdateTimer == 60 && SimpleHome.getResult() == Updater.UpdateResult.UPDATE_AVAILABLE && !updated)
                        player.sendMessage(adatok.getConfigData().getString(".msg_version_available"));

                    // The teleport happens on the run where exactly one second is left. The move
                    // handler only cancels while more than one second is left, so the two never
                    // act in the same window. teleportable must still be true, which blocks a
                    // cancelled countdown or one that has already fired.
                    if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") == 1 && adatok.getData().getBoolean(".players." + player.getName() + ".teleportable"))
                    {
                        // The path is ".players.<name>" plus teleport_point plus the field. For
                        // player Steve with teleport_point ".default" this gives
                        // ".players.Steve.default.world", and with ".custom.base" it gives
                        // ".players.Steve.custom.base.world". The world is looked up by its stored
                        // name.
                        playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".world")));
                        playerhome.setX(adatok.getData().getDouble(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".x"));
                        playerhome.setY(adatok.getData().getDouble(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".y"));
                        playerhome.setZ(adatok.getData().getDouble(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".z"));
                        playerhome.setPitch((float) adatok.getData().getDouble(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".pitch"));
                        playerhome.setYaw((float) adatok.getData().getDouble(".players." + player.getName() + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".yaw"));
                        player.teleport(playerhome);
                        // teleport_point is either ".default" or ".custom.<name>". substring(8)
                        // strips the eight-character ".custom." prefix, so ".custom.base" becomes
                        // "base" for %homename%.
                        if(adatok.getData().getString(".players." + player.getName() + ".teleport_point").equals(".default"))
                            player.sendMessage(adatok.getConfigData().getString(".msg_default_home_teleport_successful"));
                        else
                            player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_teleport_successful").replace("%homename%", adatok.getData().getString(".players." + player.getName() + ".teleport_point").substring(".custom.".length())));
                        // Resetting teleportable and setting teleport_point to "none" stops this
                        // branch from firing again and stops delhome's guard from matching the
                        // home just reached.
                        adatok.getData().set(".players." + player.getName() + ".teleportable", false);
                        adatok.getData().set(".players." + player.getName() + ".teleport_point", "none");
                        adatok.saveData();
                    }

                    // The invitation expires on the run where one second is left, clearing the
                    // fields that /homeinvite and its accept check, unless it has been accepted and its invited
                    // teleport is running, which reads invited_by at its end.
                    if(Cooldowns.isInCooldown(player.getUniqueId(), "player_invited") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_invited") == 1 && !Cooldowns.isInCooldown(player.getUniqueId(), "invited_teleport"))
                    {
                        // Only the data keys are cleared here. The player_invited cooldown runs
                        // out on its own.
                        player.sendMessage(adatok.getConfigData().getString(".msg_invite_expired"));
                        adatok.getData().set(".players." + player.getName() + ".invited_by",null);
                        adatok.getData().set(".players." + player.getName() + ".invited_point" ,null);
                        adatok.saveData();
                    }

                    // teleport_point was copied from invited_point by /homeinvite accept, but the
                    // home is read under the inviter's name from invited_by. With invited_by
                    // "Alex" and teleport_point ".custom.base" the x path is
                    // ".players.Alex.custom.base.x".
                    if(Cooldowns.isInCooldown(player.getUniqueId(), "invited_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "invited_teleport") == 1 && adatok.getData().getBoolean(".players." + player.getName() + ".teleportable"))
                    {
                        // Stays null unless the inviter is found among the online players below.
                        Player target = null;
                        String targetplayer = adatok.getData().getString(".players." + player.getName() + ".invited_by");
                        playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players." + targetplayer +  adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".world")));
                        playerhome.setX(adatok.getData().getDouble(".players." + targetplayer +  adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".x"));
                        playerhome.setY(adatok.getData().getDouble(".players." + targetplayer +  adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".y"));
                        playerhome.setZ(adatok.getData().getDouble(".players." + targetplayer +  adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".z"));
                        playerhome.setPitch((float) adatok.getData().getDouble(".players." + targetplayer + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".pitch"));
                        playerhome.setYaw((float) adatok.getData().getDouble(".players." + targetplayer + adatok.getData().getString(".players." + player.getName() + ".teleport_point") + ".yaw"));
                        player.teleport(playerhome);
                        player.sendMessage(adatok.getConfigData().getString(".msg_invited_home_teleport_successful").replace("%names%",targetplayer));
                        adatok.getData().set(".players." + player.getName() + ".teleportable", false);
                        adatok.getData().set(".players." + player.getName() + ".teleport_point", "none");
                        // Clears the invitation and removes player_invited, so the expiry branch
                        // cannot announce an expiry later for an invitation that has already been
                        // used.
                        adatok.getData().set(".players." + player.getName() + ".invited_by",null);
                        adatok.getData().set(".players." + player.getName() + ".invited_point" ,null);
                        Cooldowns.remove(player.getUniqueId(), "player_invited");
                        adatok.saveData();

                        // Exact, case-sensitive name match against the inviter's stored name.
                        for(Player players : Bukkit.getServer().getOnlinePlayers())
                            if(players.getName().equals(targetplayer))
                                target = players;
                        // The inviter may have logged off during the countdown, in which case
                        // target stays null and no arrival notice is sent.
                        if(target != null && target.isOnline())
                            target.sendMessage(adatok.getConfigData().getString(".msg_player_arrived").replace("%name%",player.getName()).replace("%home%",adatok.getData().getString(".players." + player.getName() + ".teleport_point")));
                    }

                }

                // Placed after the loop so that every player was checked against 60 before the
                // reset.
                if(UpdateTimer == 60)
                    UpdateTimer = 0;



                // update_finished is read from Updater. The message goes only to the player named
                // in pstarted. While that player is offline the check repeats every second, and
                // megkapta is set once it has been delivered. The return only ends this run, and
                // this is the last step anyway.
                if(Updater.update_finished && !megkapta)
                    for(Player target : Bukkit.getServer().getOnlinePlayers())
                        if(target.getName().equals(pstarted))
                        {
                            target.sendMessage(adatok.getConfigData().getString(".msg_update_finished"));
                            megkapta = true;
                            return;
                        }
                
            }
        }
        ,20,20);
    }

    
    /**
     * Only logs. Data changes are saved where they are made, so nothing is flushed here.
     */
    public void onDisable()
    {
        getLogger().info("Plugin Successfully Stopped!");
    }

    /**
     * Runs the default-filling loop for every online player, not only the one joining. Each
     * missing key is written and saved separately. Afterwards only the joining player's invitation
     * is handled.
     */
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e)
    {
        for(Player player : Bukkit.getServer().getOnlinePlayers())
        {
            // Missing per-player keys are created with neutral values: 0 homes, not teleportable,
            // teleport_point "none" and start position 0,0,0.
            if(adatok.getData().getString(".players." + player.getName() + ".home_numbers") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".home_numbers",0);
                adatok.saveData();
            }

            if(adatok.getData().getString(".players." + player.getName() + ".teleportable") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".teleportable",false);
                adatok.saveData();
            }

            if(adatok.getData().getString(".players." + player.getName() + ".teleport_point") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".teleport_point","none");
                adatok.saveData();
            }

            if(adatok.getData().getString(".players." + player.getName() + ".position_x") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".position_x",0);
                adatok.saveData();
            }

            if(adatok.getData().getString(".players." + player.getName() + ".position_y") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".position_y",0);
                adatok.saveData();
            }

            if(adatok.getData().getString(".players." + player.getName() + ".position_z") == null)
            {
                adatok.getData().set(".players." + player.getName() + ".position_z",0);
                adatok.saveData();
            }

        }
        // An invitation whose player_invited cooldown is still running survives a rejoin.
        // Otherwise its leftover keys are cleared, so /homeinvite's already-invited check does not
        // block new invites.
        Player player = e.getPlayer();
        if(!Cooldowns.isInCooldown(player.getUniqueId(), "player_invited"))
        {
            adatok.getData().set(".players." + player.getName() + ".invited_by",null);
            adatok.getData().set(".players." + player.getName() + ".invited_point" ,null);
            adatok.saveData();
        }
    }


    /**
     * Reports whether the text parses as a Java int. Integer.parseInt throws NumberFormatException
     * for null, empty text, decimals such as "1.5" and values outside the int range such as
     * "2147483648", so all of those return false. A leading sign such as "-5" returns true.
     */
    public static boolean isInt(String s) {
        try {
            Integer.parseInt(s);
            return true;
        } catch (final NumberFormatException nfe) {
            return false;
        }

    }

    /**
     * Cancels a pending teleport when the position has changed since the command stored it in
     * position_x, position_y and position_z. The comparison uses exact doubles, so any change of
     * x, y or z cancels, even from 100.5 to 100.51. Turning the head alone changes none of the
     * three values and does not cancel.
     */
    @EventHandler
    public void onPlayerMovement(PlayerMoveEvent e)
    {
        Player player = e.getPlayer();

        // Only a countdown with more than one second left is cancelled. The last second belongs to
        // the task's teleport branch.
        if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") > 1 && adatok.getData().getBoolean(".players." + player.getName() + ".teleportable"))
            if(adatok.getData().getDouble(".players." + player.getName() + ".position_x") != player.getLocation().getX() || adatok.getData().getDouble(".players." + player.getName() + ".position_y") != player.getLocation().getY() || adatok.getData().getDouble(".players." + player.getName() + ".position_z") != player.getLocation().getZ())
            {
                adatok.getData().set(".players." + player.getName() + ".teleportable", false);
                adatok.getData().set(".players." + player.getName() + ".teleport_point", "none");
                adatok.saveData();
                // Removing the cooldown and clearing teleportable both prevent the task from
                // teleporting later.
                Cooldowns.remove(player.getUniqueId(), "player_teleport");
                player.sendMessage(adatok.getConfigData().getString(".msg_teleport_has_been_cancelled_because_you_moved"));
            }
        // Same movement test for an accepted invitation. Cancelling it also discards the
        // invitation and its player_invited cooldown, so the player has to be invited again.
        if(Cooldowns.isInCooldown(player.getUniqueId(), "invited_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "invited_teleport") > 1 && adatok.getData().getBoolean(".players." + player.getName() + ".teleportable"))
            if(adatok.getData().getDouble(".players." + player.getName() + ".position_x") != player.getLocation().getX() || adatok.getData().getDouble(".players." + player.getName() + ".position_y") != player.getLocation().getY() || adatok.getData().getDouble(".players." + player.getName() + ".position_z") != player.getLocation().getZ())
            {
                adatok.getData().set(".players." + player.getName() + ".teleportable", false);
                adatok.getData().set(".players." + player.getName() + ".teleport_point", "none");
                adatok.getData().set(".players." + player.getName() + ".invited_by",null);
                adatok.getData().set(".players." + player.getName() + ".invited_point" ,null);
                adatok.saveData();
                Cooldowns.remove(player.getUniqueId(), "invited_teleport");
                Cooldowns.remove(player.getUniqueId(), "player_invited");
                player.sendMessage(adatok.getConfigData().getString(".msg_teleport_has_been_cancelled_because_you_moved"));
            }

    }
        
    /**
     * Dispatches on the command name, ignoring case. Every path returns true, so Bukkit never
     * prints a usage message, and inputs that match no branch end silently at the final return.
     */
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args)
    {

        // every command below is for players only
        if(!(sender instanceof Player))
            return true;

        // The cast is valid because the guard above returns for every non-player sender. The later
        // "sender instanceof Player" tests are therefore always true.
        Player player = (Player) sender;
        if(cmd.getName().equalsIgnoreCase("sethome") && sender instanceof Player)
        {

            if(!player.hasPermission("home.set"))
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_set_permission"));
                return true;
            }


            //default
            if(args.length == 0 && adatok.getData().getConfigurationSection(".players." + player.getName() + ".default") == null)
            {
                // The world is stored by name and resolved again with getWorld when the teleport
                // runs.
                adatok.getData().set(".players." + player.getName() + ".default.world", player.getWorld().getName());
                adatok.getData().set(".players." + player.getName() + ".default.x", player.getLocation().getX());
                adatok.getData().set(".players." + player.getName() + ".default.y", player.getLocation().getY());
                adatok.getData().set(".players." + player.getName() + ".default.z", player.getLocation().getZ());
                adatok.getData().set(".players." + player.getName() + ".default.pitch",player.getLocation().getPitch());
                adatok.getData().set(".players." + player.getName() + ".default.yaw", player.getLocation().getYaw());
                adatok.saveData();
                player.sendMessage(adatok.getConfigData().getString(".msg_default_home_successfully_set"));
                return true;
            }
            else if(args.length == 0 && adatok.getData().getConfigurationSection(".players." + player.getName() + ".default") != null)
            {
                adatok.getData().set(".players." + player.getName() + ".default.world", player.getWorld().getName());
                adatok.getData().set(".players." + player.getName() + ".default.x", player.getLocation().getX());
                adatok.getData().set(".players." + player.getName() + ".default.y", player.getLocation().getY());
                adatok.getData().set(".players." + player.getName() + ".default.z", player.getLocation().getZ());
                adatok.getData().set(".players." + player.getName() + ".default.pitch",player.getLocation().getPitch());
                adatok.getData().set(".players." + player.getName() + ".default.yaw", player.getLocation().getYaw());
                adatok.saveData();
                player.sendMessage(adatok.getConfigData().getString(".msg_default_home_successfully_set"));
                return true;
            }
            else if(args.length > 1)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_home_name_more_than_one_word"));
                return true;
            }

            //custom
            else if(args.length == 1)
            {
                // The limit is checked before the name, so a player at the cap gets
                // msg_cant_make_more_home even for a name that already exists. With MaxHomeNumbers
                // 3 and home_numbers 3, 3 >= 3 refuses.
                if(adatok.getData().getInt(".players." + player.getName() + ".home_numbers") >= MaxHomeNumbers)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_cant_make_more_home").replace("%homenumber%",Integer.toString(MaxHomeNumbers)));
                    return true;
                }

                // Only a new name is written. An existing custom home is never overwritten, unlike
                // the default home.
                if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom." + args[0]) == null)
                {
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".world", player.getWorld().getName());
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".x", player.getLocation().getX());
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".y", player.getLocation().getY());
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".z", player.getLocation().getZ());
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".pitch",player.getLocation().getPitch());
                    adatok.getData().set(".players." + player.getName() + ".custom." + args[0] + ".yaw", player.getLocation().getYaw());
                    // home_numbers must stay equal to the number of custom homes; delhome lowers
                    // it by one.
                    adatok.getData().set(".players." + player.getName() + ".home_numbers", adatok.getData().getInt(".players." + player.getName() + ".home_numbers") + 1);
                    adatok.saveData();
                    player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_successfully_set").replace("%homename%", args[0]));
                    return true;
                }
                else
                    player.sendMessage(adatok.getConfigData().getString(".msg_custom_home_name_already_have").replace("%homename%", args[0]));
                return true;
            }
        }

        else if(cmd.getName().equalsIgnoreCase("homeinvite") && sender instanceof Player)
        {

            // home.invite gates the whole command, including accept.
            if(!player.hasPermission("home.invite"))
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_set_permission"));
                return true;
            }

            // One or two words are accepted: a player name, a home name and a player name, or
            // "accept".
            if(args.length < 1 || args.length > 2)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_bad_syntax"));
                return true;
            }

            // Records whether a target was found. Only the one-argument branch sets it.
            boolean talalat = false;

            // A single argument other than "accept" (case ignored) is the name of an online player
            // who is invited to the default home. The name must match exactly, including case.
            if(args.length == 1 && !(args[0].equalsIgnoreCase("accept")))
            {
                for(Player target : Bukkit.getServer().getOnlinePlayers())
                {
                    if(args[0].equals(target.getName()))
                    {
                        // Any pending invitation, from any player, blocks a new one. A target can
                        // hold only one invitation at a time.
                        if(adatok.getData().getString(".players." + target.getName() + ".invited_by") != null)
                        {
                            player.sendMessage(adatok.getConfigData().getString(".msg_already_invited"));
                            return true;
                        }

                        talalat = true;
                        player.sendMessage(adatok.getConfigData().getString(".msg_you_invited").replace("%pinv%",target.getName()));
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited").replace("%from%",player.getName()));
                        // The cooldown is keyed by the target's UUID and lasts player_invite_time
                        // seconds. The task expires the invitation when one second is left.
                        Cooldowns playerinvite = new Cooldowns(target.getUniqueId(), "player_invited", adatok.getConfigData().getInt(".player_invite_time"));
                        playerinvite.start();
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited_time").replace("%time%", Integer.toString(adatok.getConfigData().getInt(".player_invite_time"))));
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited_accept_cmd"));
                        adatok.getData().set(".players." + target.getName() + ".invited_by",player.getName());
                        // invited_point uses the same ".default" or ".custom.<name>" form as
                        // teleport_point, because accept copies it there unchanged.
                        adatok.getData().set(".players." + target.getName() + ".invited_point",".default");
                        adatok.saveData();
                        return true;
                    }

                }
                // Reached only when no online player's name matched args[0].
                if(!talalat)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_player"));
                    return true;
                }

                return true;
            }
            else if(args.length == 2 && !(args[0].equalsIgnoreCase("accept")))
            {
                if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom." + args[0]) == null)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_home_with_this_name"));
                    return true;
                }

                for(Player target : Bukkit.getServer().getOnlinePlayers())
                {
                    if(args[1].equals(target.getName()))
                    {
                        if(adatok.getData().getString(".players." + target.getName() + ".invited_by") != null)
                        {
                            player.sendMessage(adatok.getConfigData().getString(".msg_already_invited"));
                            return true;
                        }



                        player.sendMessage(adatok.getConfigData().getString(".msg_you_invited").replace("%pinv%",target.getName()));
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited").replace("%from%",player.getName()));
                        Cooldowns playerinvite = new Cooldowns(target.getUniqueId(), "player_invited", adatok.getConfigData().getInt(".player_invite_time"));
                        playerinvite.start();
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited_time").replace("%time%", Integer.toString(adatok.getConfigData().getInt(".player_invite_time"))));
                        target.sendMessage(adatok.getConfigData().getString(".msg_invited_accept_cmd"));
                        adatok.getData().set(".players." + target.getName() + ".invited_by",player.getName());
                        // For /homeinvite base Alex the target's invited_point becomes
                        // ".custom.base", resolved later under the inviter's name.
                        adatok.getData().set(".players." + target.getName() + ".invited_point",".custom." + args[0]);
                        adatok.saveData();
                        return true;
                    }

                }
                // talalat is never set in this branch, so reaching this point always means the
                // player name matched no one.
                if(!talalat)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_player"));
                    return true;
                }

                return true;
            }
            else if(args[0].equalsIgnoreCase("accept"))
            {
                // With no invited_by the message is sent and control falls through to return true.
                if(adatok.getData().getString(".players." + player.getName() + ".invited_by") == null)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_invites"));
                }
                else
                {
                    // Only an own-home countdown with more than one second left blocks accepting.
                    if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") > 1)
                    {
                        player.sendMessage(adatok.getConfigData().getString(".msg_you_are_already_teleporting"));
                        return true;
                    }
                    // The current position is the reference for the move handler's cancellation
                    // test.
                    adatok.getData().set(".players." + player.getName() + ".position_x",player.getLocation().getX());
                    adatok.getData().set(".players." + player.getName() + ".position_y",player.getLocation().getY());
                    adatok.getData().set(".players." + player.getName() + ".position_z",player.getLocation().getZ());
                    // Copying invited_point into teleport_point tells the task's invited branch
                    // which of the inviter's homes to use.
                    adatok.getData().set(".players." + player.getName() + ".teleport_point",adatok.getData().getString(".players." + player.getName() + ".invited_point"));
                    adatok.getData().set(".players." + player.getName() + ".teleportable", true);
                    // The invited countdown uses the same delay as /home. It runs alongside
                    // player_invited, which the expiry branch respects by skipping players with
                    // invited_teleport running.
                    Cooldowns invitedteleport = new Cooldowns(player.getUniqueId(), "invited_teleport", adatok.getConfigData().getInt(".player_teleport_delay"));
                    invitedteleport.start();
                    adatok.saveData();
                    // The time left is read right after start, so the message shows the full
                    // delay.
                    player.sendMessage(adatok.getConfigData().getString(".msg_teleport_after_x_secs").replace("%teleporttime%", Integer.toString(Cooldowns.getTimeLeft(player.getUniqueId(), "invited_teleport"))));
                }

                return true;
            }
        }
        
        else if(cmd.getName().equalsIgnoreCase("home") && sender instanceof Player)
        {

            if(!player.hasPermission("home.go"))
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_go_permission"));
                return true;
            }

            // A countdown with exactly one second left does not block a new /home.
            if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport") > 1)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_you_are_already_teleporting"));
                return true;
            }

            // Created before the argument checks but started only in the zero- and one-argument
            // branches. With two or more arguments nothing is started and no message is sent.
            Cooldowns teleportcd = new Cooldowns(player.getUniqueId(), "player_teleport", adatok.getConfigData().getInt(".player_teleport_delay"));

            //default
            if(args.length == 0)
            {
                // The default home exists only as a section written by /sethome with no arguments.
                if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".default") == null)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_default_home"));
                    return true;
                }

                playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players." + player.getName() + ".default.world")));
                playerhome.setX(adatok.getData().getDouble(".players." + player.getName() + ".default.x"));
                playerhome.setY(adatok.getData().getDouble(".players." + player.getName() + ".default.y"));
                playerhome.setZ(adatok.getData().getDouble(".players." + player.getName() + ".default.z"));
                playerhome.setPitch(adatok.getData().getInt(".players." + player.getName() + ".default.pitch"));
                playerhome.setYaw(adatok.getData().getInt(".players." + player.getName() + ".default.yaw"));
                // teleport_point together with teleportable is what the task reads when the
                // countdown reaches its last second.
                adatok.getData().set(".players." + player.getName() + ".teleport_point", ".default");
                // The start position is stored for the move handler's exact comparison.
                adatok.getData().set(".players." + player.getName() + ".position_x", player.getLocation().getX());
                adatok.getData().set(".players." + player.getName() + ".position_y", player.getLocation().getY());
                adatok.getData().set(".players." + player.getName() + ".position_z", player.getLocation().getZ());

                // teleportable is set after start in the same handler call. The sync task cannot
                // run in between, so it never sees a running cooldown without the flag set by this
                // command.
                teleportcd.start();
                player.sendMessage(adatok.getConfigData().getString(".msg_teleport_after_x_secs").replace("%teleporttime%", Integer.toString(Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport"))));
                adatok.getData().set(".players." + player.getName() + ".teleportable", true);
                adatok.saveData();
                return true;
            }
            //custom
            else if(args.length == 1)
            {
                // Custom homes are looked up by the exact text of args[0].
                if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom." + args[0]) == null)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_custom_home"));
                    return true;
                }

                playerhome.setWorld(Bukkit.getServer().getWorld(adatok.getData().getString(".players." + player.getName() + ".custom." + args[0] + ".world")));
                playerhome.setX(adatok.getData().getDouble(".players." + player.getName() + ".custom." + args[0] + ".x"));
                playerhome.setY(adatok.getData().getDouble(".players." + player.getName() + ".custom." + args[0] + ".y"));
                playerhome.setZ(adatok.getData().getDouble(".players." + player.getName() + ".custom." + args[0] + ".z"));
                playerhome.setPitch(adatok.getData().getInt(".players." + player.getName() + ".custom." + args[0] + ".pitch"));
                playerhome.setYaw(adatok.getData().getInt(".players." + player.getName() + ".custom." + args[0] + ".yaw"));
                // Stored as ".custom.<name>" so delhome can match it and the scheduled task
                // can build the path.
                adatok.getData().set(".players." + player.getName() + ".teleport_point" , ".custom." + args[0]);
                adatok.getData().set(".players." + player.getName() + ".position_x" , player.getLocation().getX());
                adatok.getData().set(".players." + player.getName() + ".position_y" , player.getLocation().getY());
                adatok.getData().set(".players." + player.getName() + ".position_z" , player.getLocation().getZ());
                teleportcd.start();
                player.sendMessage(adatok.getConfigData().getString(".msg_teleport_after_x_secs").replace("%teleporttime%", Integer.toString(Cooldowns.getTimeLeft(player.getUniqueId(), "player_teleport"))));
                adatok.getData().set(".players." + player.getName() + ".teleportable", true);
                adatok.saveData();
                return true;
            }


        }
        else if(cmd.getName().equalsIgnoreCase("delhome") && sender instanceof Player)
        {
            // Only custom homes can be deleted. The default home has no delete path.
            if(!player.hasPermission("home.del"))
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_del_permission"));
                return true;
            }

            if(args.length == 0)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_del_name"));
                return true;
            }

            // A missing name is refused before any count changes, so home_numbers cannot be
            // lowered for a home that does not exist.
            if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom." + args[0]) == null)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_home_del_missing_name"));
                return true;
            }

            // The scheduled task reads the home from teleport_point only at the last second, so
            // the target of a running teleport must not be removed until then.
            if(Cooldowns.isInCooldown(player.getUniqueId(), "player_teleport") && adatok.getData().getString(".players." + player.getName() + ".teleport_point").equalsIgnoreCase(".custom." + args[0]))
            {
                // Refused whenever a player_teleport cooldown exists and teleport_point names this
                // home, comparing case-insensitively.
                player.sendMessage(adatok.getConfigData().getString(".msg_cant_delete_while_you_are_teleporting_there"));
                return true;
            }


            // Setting the section to null removes the home and all six of its keys.
            adatok.getData().set(".players." + player.getName() + ".custom." + args[0],null);
            // Keeps home_numbers equal to the number of custom homes, matching the increment in
            // sethome.
            adatok.getData().set(".players." + player.getName() + ".home_numbers", adatok.getData().getInt(".players." + player.getName() + ".home_numbers") - 1);
            adatok.saveData();

            // When the last custom home is removed, the now-empty "custom" section is dropped too,
            // so listhome reports no homes and never trims an empty list. For a single home
            // "base", deleting it takes home_numbers from 1 to 0 and removes "custom".
            if(adatok.getData().getInt(".players." + player.getName() + ".home_numbers") == 0)
            {
                adatok.getData().set(".players." + player.getName() + ".custom",null);
                adatok.saveData();
            }
            // The success branch falls through to the final return true.
            player.sendMessage(adatok.getConfigData().getString(".msg_home_del_successful").replace("%homename%", args[0]));
        }
        else if(cmd.getName().equalsIgnoreCase("listhome") && sender instanceof Player)
        {
            // Lists custom homes only. The default home is never part of this list.
            if(!player.hasPermission("home.list"))
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_no_home_list_permission"));
                return true;
            }

            if(adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom") == null)
            {
                player.sendMessage(adatok.getConfigData().getString(".msg_list_no_custom_home"));
                return true;
            }

            // The list is appended directly after the configured prefix text.
            String homelist = adatok.getConfigData().getString(".msg_home_list");

            // getKeys(false) returns only the direct children of "custom", which are the home
            // names, not their coordinate keys.
            for(String string : adatok.getData().getConfigurationSection(".players." + player.getName() + ".custom").getKeys(false))
            {
                homelist = homelist + string + ", ";
            }
            // Drops the trailing ", " added after the last key. For homes "base" and "mine" the
            // list ends "base, mine". It relies on the check above ensuring the section exists and on
            // delhome removing it when empty.
            homelist = homelist.substring(0, homelist.length()-2);
            // Sent as one chat message, with every home on a single line.
            player.sendMessage(homelist);
            return true;
        }

        else if(cmd.getName().equalsIgnoreCase("simplehome") && sender instanceof Player)
        {
            // /simplehome without arguments prints the info lines. Unknown subcommands reach the
            // final return true without a message.
            if(args.length == 0)
            {
                if(!player.hasPermission("home.info"))
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_home_info_permission"));
                    return true;
                }

                // hanyszor sets how many info lines are sent, numbered from 1 to hanyszor
                // inclusive.
                int hanyszor = adatok.getConfigData().getInt(".max_info_line");

                for(int i = 1; i <= hanyszor; i++)
                    player.sendMessage(adatok.getConfigData().getString(".msg_simple_home_information_line" + i).replace("%homenumber%",Integer.toString(MaxHomeNumbers)));
                return true;
            }
            else if(args[0].equalsIgnoreCase("reload"))
            {
                if(!player.hasPermission("home.reload"))
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_home_reload_permission"));
                    return true;
                }

                // Reloads both files and MaxHomeNumbers.
                adatok.reloadConfigData();
                // Data reloaded from disk replaces whatever was held in memory, including pending
                // teleport and invitation keys.
                adatok.reloadData();
                // MaxHomeNumbers is cached in a field, so it must be read again here. Other
                // settings and messages are read from the config each time they are used.
                MaxHomeNumbers = adatok.getConfigData().getInt(".max_home_numbers");
                player.sendMessage(adatok.getConfigData().getString(".msg_reload_successful"));
                return true;
            }
            else if(args[0].equalsIgnoreCase("update"))
            {
                // updated is tested before the result and before the permission, so after a
                // started update every player gets msg_already_updated.
                if(updated)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_already_updated"));
                    return true;
                }

                // Uses the current Updater instance. Any result other than NO_UPDATE lets the
                // update proceed.
                if(SimpleHome.getResult() == Updater.UpdateResult.NO_UPDATE)
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_version_available"));
                    return true;
                }

                // The permission check comes only after the two informational answers above.
                if(!player.hasPermission("home.update"))
                {
                    player.sendMessage(adatok.getConfigData().getString(".msg_no_updater_permission"));
                    return true;
                }
                // The new Updater uses NO_VERSION_CHECK with its last argument set to true. It
                // replaces the field that the task's minute notice also reads.
                SimpleHome = new Updater(this, 271701, this.getFile(), Updater.UpdateType.NO_VERSION_CHECK, true);
                // The returned result is discarded. Completion is reported through
                // Updater.update_finished, which the task polls.
                SimpleHome.getResult();
                // Recorded so the task can tell this player when the update has finished.
                pstarted = player.getName();
                updated = true;
                player.sendMessage(adatok.getConfigData().getString(".msg_update_started"));
                return true;
            }
        }
        // Reached by commands whose branch did not return, such as a successful /delhome, /home
        // with two or more arguments, or an unknown /simplehome subcommand.
        return true;
    }
}
