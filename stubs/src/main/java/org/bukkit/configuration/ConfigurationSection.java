// Stand-in for the Bukkit API: values kept under paths whose keys are split at '.'. A path that
// starts with a dot begins with an empty key, the same way for get and set.
package org.bukkit.configuration;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class ConfigurationSection
{
    protected final Map<String, Object> map;

    protected ConfigurationSection(Map<String, Object> map)
    {
        this.map = map;
    }

    /** The map that holds the last key of the path, or null; with create, missing sections are made. */
    @SuppressWarnings("unchecked")
    private Map<String, Object> holder(String path, boolean create)
    {
        String[] keys = path.split("\\.", -1);
        Map<String, Object> at = map;
        for (int i = 0; i < keys.length - 1 && at != null; i++)
        {
            Object next = at.get(keys[i]);
            if (!(next instanceof Map) && create)
                at.put(keys[i], next = new LinkedHashMap<String, Object>());
            at = next instanceof Map ? (Map<String, Object>) next : null;
        }
        return at;
    }

    private static String lastKey(String path)
    {
        return path.substring(path.lastIndexOf('.') + 1);
    }

    private Object get(String path)
    {
        Map<String, Object> at = holder(path, false);
        return at == null ? null : at.get(lastKey(path));
    }

    /** Sets the value, or removes it when it is null. */
    public void set(String path, Object value)
    {
        Map<String, Object> at = holder(path, value != null);
        if (value != null)
            at.put(lastKey(path), value);
        else if (at != null)
            at.remove(lastKey(path));
    }

    public String getString(String path)
    {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public int getInt(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    public double getDouble(String path)
    {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).doubleValue() : 0;
    }

    public boolean getBoolean(String path)
    {
        return Boolean.TRUE.equals(get(path));
    }

    @SuppressWarnings("unchecked")
    public ConfigurationSection getConfigurationSection(String path)
    {
        Object value = get(path);
        return value instanceof Map ? new ConfigurationSection((Map<String, Object>) value) : null;
    }

    /** The child names in the order they were written; only the first level is kept here. */
    public Set<String> getKeys(boolean deep)
    {
        return new LinkedHashSet<>(map.keySet());
    }
}
