// Stand-in for the Bukkit API: a configuration read from and written to YAML through SnakeYAML.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration
{
    public YamlConfiguration()
    {
        super(new LinkedHashMap<>());
    }

    /** Reads the file; an empty or unreadable one gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file)
    {
        YamlConfiguration config = new YamlConfiguration();
        // A missing file is logged here, unlike Bukkit; unparsable YAML throws, where Bukkit logs
        // it.
        try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8))
        {
            Object data = new Yaml().load(in);
            if (data instanceof Map)
                config.map.putAll((Map<String, Object>) data);
        }
        catch (IOException e)
        {
            Bukkit.getLogger().severe("Cannot load " + file + ": " + e);
        }
        return config;
    }

    @Override
    public void save(File file) throws IOException
    {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Unlike Bukkit, missing parent folders are not made.
        try (Writer out = Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))
        {
            new Yaml(options).dump(map, out);
        }
    }
}
