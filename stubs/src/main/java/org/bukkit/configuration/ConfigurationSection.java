// Stand-in for the Paper server API.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

public class ConfigurationSection {
    private final Map<String, Object> values = new LinkedHashMap<>();

    public Object get(String path) {
        int dot = path.indexOf('.');
        // No defaults are consulted here; Bukkit's get falls back to the default section's value.
        if (dot < 0) return values.get(path);
        return values.get(path.substring(0, dot)) instanceof ConfigurationSection section
                ? section.get(path.substring(dot + 1)) : null;
    }

    /** Sets a value, making the sections on its path; null removes it. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot >= 0) {
            String head = path.substring(0, dot);
            var section = values.get(head) instanceof ConfigurationSection found ? found : createSection(head);
            section.set(path.substring(dot + 1), value);
        } else if (value == null) {
            values.remove(path);
        } else {
            values.put(path, value);
        }
    }

    public ConfigurationSection createSection(String path) {
        var section = new ConfigurationSection();
        set(path, section);
        return section;
    }

    public Set<String> getKeys(boolean deep) {
        // deep is ignored and only this level's keys come back, whereas Bukkit's true adds every
        // nested path.
        return new LinkedHashSet<>(values.keySet());
    }

    public Map<String, Object> getValues(boolean deep) {
        // deep is ignored here too, unlike Bukkit.
        return new LinkedHashMap<>(values);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String fallback) {
        Object value = get(path);
        return value == null ? fallback : value.toString();
    }

    public int getInt(String path) {
        return getInt(path, 0);
    }

    public int getInt(String path, int fallback) {
        return get(path) instanceof Number number ? number.intValue() : fallback;
    }

    public long getLong(String path) {
        return get(path) instanceof Number number ? number.longValue() : 0;
    }

    public boolean getBoolean(String path, boolean fallback) {
        return get(path) instanceof Boolean value ? value : fallback;
    }

    public List<?> getList(String path, List<?> fallback) {
        return get(path) instanceof List<?> list ? list : fallback;
    }

    public List<String> getStringList(String path) {
        var strings = new ArrayList<String>();
        for (Object value : getList(path, List.of())) if (value != null) strings.add(value.toString());
        return strings;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }
}
