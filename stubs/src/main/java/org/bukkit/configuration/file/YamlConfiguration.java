// Stand-in for the Paper server API.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends ConfigurationSection {
    /** The mark of a serialized object in the file, as Bukkit writes it. */
    private static final String TYPE = "==";

    /** Reads the file; a missing file gives an empty configuration. */
    public static YamlConfiguration loadConfiguration(File file) {
        var config = new YamlConfiguration();
        if (!file.exists()) return config;
        try {
            if (new Yaml().load(Files.readString(file.toPath())) instanceof Map<?, ?> map) fill(config, map);
        } catch (IOException e) {
            // A read failure throws here, where Bukkit's loadConfiguration logs the error and
            // returns the configuration.
            throw new UncheckedIOException(e);
        }
        return config;
    }

    public void save(File file) throws IOException {
        var options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        Files.writeString(file.toPath(), new Yaml(options).dump(plain(this)));
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> section.set(String.valueOf(key), read(value)));
    }

    private static Object read(Object value) {
        if (value instanceof Map<?, ?> map) {
            if (map.containsKey(TYPE)) {
                // Any map marked "==" becomes an ItemStack of its type and amount here, whatever
                // class it names, where Bukkit deserializes each registered serializable class.
                return new ItemStack(Material.valueOf((String) map.get("type")), (Integer) map.get("amount"));
            }
            var section = new ConfigurationSection();
            fill(section, map);
            return section;
        }
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::read).toList();
        return value;
    }

    private static Object plain(Object value) {
        if (value instanceof ConfigurationSection section) {
            var map = new LinkedHashMap<String, Object>();
            section.getValues(false).forEach((key, inner) -> map.put(key, plain(inner)));
            return map;
        }
        if (value instanceof ItemStack item) {
            var map = new LinkedHashMap<String, Object>();
            map.put(TYPE, "org.bukkit.inventory.ItemStack");
            map.put("type", item.getType().name());
            map.put("amount", item.getAmount());
            return map;
        }
        if (value instanceof List<?> list) return list.stream().map(YamlConfiguration::plain).toList();
        return value;
    }
}
