// Stand-in for the Bukkit API: what a plug-in shows of itself.
package org.bukkit.plugin;

import java.io.File;
import java.util.logging.Logger;

public interface Plugin
{
    File getDataFolder();

    PluginDescriptionFile getDescription();

    Logger getLogger();
}
