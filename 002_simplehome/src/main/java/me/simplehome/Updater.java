/*
 * Finds and optionally downloads a newer build of the plugin. The constructor reads or creates
 * updater.yml; unless the updater is disabled, it builds the query address and starts a thread
 * running run(). run() fetches the JSON file list, fills the latest* fields from its last entry,
 * and then either compares versions or copies the file into the update folder, recording the
 * outcome in result. getResult() joins that thread, so callers read result and the latest* fields
 * only once the work is done; while the thread runs they may still be null.
 */
package me.simplehome;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Asks the files API for the project's files, newest last, and either compares the newest one's
 * version with plugin.yml's (NO_DOWNLOAD) or downloads it into the server's update folder
 * (NO_VERSION_CHECK). The work runs on a thread of its own; getResult() waits for it. The
 * settings are in updater.yml in the plugin's data folder: "disable" and the API's "address".
 */
public class Updater
{
    /**
     * NO_DOWNLOAD only compares versions; NO_VERSION_CHECK downloads the newest file without
     * comparing.
     */
    public enum UpdateType { NO_DOWNLOAD, NO_VERSION_CHECK }

    /**
     * FAIL_DBO covers any failure while fetching or reading the list, FAIL_NOVERSION a newest name
     * without a usable version, and DISABLED is the value left when no thread was started.
     */
    public enum UpdateResult { SUCCESS, NO_UPDATE, DISABLED, FAIL_DOWNLOAD, FAIL_DBO, FAIL_NOVERSION, UPDATE_AVAILABLE }

    /**
     * Filled by upper-casing the entry's releaseType; an unknown value makes valueOf throw, which
     * ends as FAIL_DBO.
     */
    public enum ReleaseType { ALPHA, BETA, RELEASE }

    /**
     * Set once a download has been written.
     */
    public static boolean update_finished = false;

    Plugin plugin;
    File file;
    UpdateType type;
    boolean announce;
    String query;
    /**
     * Null when the updater is disabled; getResult() then returns without waiting.
     */
    Thread thread;
    /**
     * Starts as DISABLED, so a disabled updater reports DISABLED without any further assignment.
     */
    UpdateResult result = UpdateResult.DISABLED;

    /**
     * These four stay null until run() has parsed the newest entry, and also when that parsing
     * fails.
     */
    String latestName;
    String latestGameVersion;
    ReleaseType latestType;
    String latestFileLink;

    public Updater(Plugin plugin, int projectId, File file, UpdateType type, boolean announce)
    {
        this.plugin = plugin;
        this.file = file;
        this.type = type;
        this.announce = announce;

        File settingsfile = new File(plugin.getDataFolder(), "updater.yml");
        // A missing settings file is written with updater enabled and the default address, then
        // read back like a user-edited one.
        if(!settingsfile.exists())
        {
            YamlConfiguration defaults = new YamlConfiguration();
            defaults.set("disable", false);
            defaults.set("address", "https://servermods.forgesvc.net");
            // The data folder may not exist yet on a first start, and save() needs it.
            plugin.getDataFolder().mkdirs();
            try
            {
                defaults.save(settingsfile);
            }
            catch(IOException e)
            {
                // A failed save is only logged; loading the missing file then gives an empty
                // configuration, in which disable reads false.
                plugin.getLogger().severe("Can't save the updater.yml file!");
            }
        }
        YamlConfiguration settings = YamlConfiguration.loadConfiguration(settingsfile);
        // Returning here leaves thread null and result DISABLED.
        if(settings.getBoolean("disable"))
            return;

        query = settings.getString("address") + "/servermods/files?projectIds=" + projectId;
        // The thread starts in the constructor, so run() may already be writing the fields while
        // the constructor returns.
        thread = new Thread(this::run);
        thread.start();
    }

    void run()
    {
        try
        {
            JsonArray files = JsonParser.parseReader(new InputStreamReader(open(query), StandardCharsets.UTF_8)).getAsJsonArray();
            // The list is ordered oldest first, so the last entry is the newest; an empty list or
            // a missing key throws inside the try and gives FAIL_DBO.
            JsonObject latest = files.get(files.size() - 1).getAsJsonObject();
            latestName = latest.get("name").getAsString();
            latestGameVersion = latest.get("gameVersion").getAsString();
            latestType = ReleaseType.valueOf(latest.get("releaseType").getAsString().toUpperCase());
            latestFileLink = latest.get("downloadUrl").getAsString();
        }
        catch(Exception e)
        {
            result = UpdateResult.FAIL_DBO;
            return;
        }

        if(type == UpdateType.NO_DOWNLOAD)
        {
            // "SimpleHome v1.2" carries the version 1.2
            String version = latestName.substring(latestName.lastIndexOf(" v") + 2);
            // Without " v", lastIndexOf returns -1 and the substring starts at 1, but the contains
            // check still yields FAIL_NOVERSION; "SimpleHome v1.2-beta" fails the pattern.
            if(!latestName.contains(" v") || !version.matches("[0-9]+(\\.[0-9]+)*"))
                result = UpdateResult.FAIL_NOVERSION;
            else
                result = isNewer(version, plugin.getDescription().getVersion()) ? UpdateResult.UPDATE_AVAILABLE : UpdateResult.NO_UPDATE;
            return;
        }

        // The update folder sits beside the data folder, inside the plugins folder.
        File folder = new File(plugin.getDataFolder().getParentFile(), "update");
        folder.mkdirs();
        if(announce)
            plugin.getLogger().info("Downloading " + latestName + " into " + folder);
        try(InputStream in = open(latestFileLink))
        {
            // The file takes the plugin's own jar name, and an earlier download there is
            // overwritten.
            Files.copy(in, new File(folder, file.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch(IOException e)
        {
            result = UpdateResult.FAIL_DOWNLOAD;
            return;
        }
        if(announce)
            plugin.getLogger().info("Downloaded " + latestName + ".");
        // The flag is set only after the copy has succeeded, so a failed download leaves it false.
        update_finished = true;
        result = UpdateResult.SUCCESS;
    }

    /**
     * Both connecting and each read give up after 5 s with an IOException, so an unreachable
     * address fails instead of blocking the thread.
     */
    static InputStream open(String address) throws IOException
    {
        URLConnection connection = new URL(address).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection.getInputStream();
    }

    /**
     * Compares dotted numbers part by part: "1.10" is newer than "1.9", and "1.1" than "1".
     */
    static boolean isNewer(String version, String current)
    {
        String[] parts = version.split("\\.");
        String[] currentparts = current.split("\\.");
        // The shorter list is padded with zeros, so "1.0" and "1" are equal and give false.
        for(int i = 0; i < Math.max(parts.length, currentparts.length); i++)
        {
            // A part that is not a number throws NumberFormatException.
            int part = i < parts.length ? Integer.parseInt(parts[i]) : 0;
            int currentpart = i < currentparts.length ? Integer.parseInt(currentparts[i]) : 0;
            if(part != currentpart)
                return part > currentpart;
        }
        return false;
    }

    /**
     * The result once the work is done, waiting for it if need be.
     */
    public UpdateResult getResult()
    {
        try
        {
            // join() makes the thread's writes to result and the latest* fields visible to the
            // caller.
            if(thread != null)
                thread.join();
        }
        catch(InterruptedException e)
        {
            // The interrupt flag is restored and the current result, possibly still DISABLED, is
            // returned without waiting.
            Thread.currentThread().interrupt();
        }
        return result;
    }

    public String getLatestName()
    {
        return latestName;
    }

    public String getLatestGameVersion()
    {
        return latestGameVersion;
    }

    public ReleaseType getLatestType()
    {
        return latestType;
    }

    public String getLatestFileLink()
    {
        return latestFileLink;
    }
}
