// Stand-in for the Bukkit API: the name and version from a plug-in's plugin.yml.
package org.bukkit.plugin;

import java.util.Map;

public class PluginDescriptionFile
{
    private final String name;
    private final String version;

    public PluginDescriptionFile(Map<String, Object> yml)
    {
        name = String.valueOf(yml.get("name"));
        version = String.valueOf(yml.get("version"));
    }

    public String getName()
    {
        return name;
    }

    public String getVersion()
    {
        return version;
    }
}
