// Stand-in for the Paper server: its worlds, players and entities, and the loader of the plug-in.
package org.bukkit;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.yaml.snakeyaml.Yaml;

public class Server {
    public final Map<String, World> worlds = new HashMap<>();
    public final Map<UUID, Player> players = new LinkedHashMap<>();
    public final Map<UUID, Entity> entities = new LinkedHashMap<>();
    public final Map<String, PluginCommand> commands = new HashMap<>();
    /** Each permission's default from plugin.yml: true, op or false. */
    public final Map<String, String> permissionDefaults = new HashMap<>();
    public final BukkitScheduler scheduler = new BukkitScheduler();
    /** Every line printed, for the tests to read. */
    public final List<String> printed = new ArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private JavaPlugin plugin;

    /** The console, which has every permission. */
    public final CommandSender console = new CommandSender() {
        @Override
        public String getName() {
            return "CONSOLE";
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public void sendMessage(String text) {
            print("[to CONSOLE] " + text);
        }
    };

    public Server() {
        Bukkit.server = this;
        world("world");
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public World world(String name) {
        return worlds.computeIfAbsent(name, World::new);
    }

    public void print(String line) {
        System.out.println(line);
        printed.add(line);
    }

    /**
     * Loads the plug-in whose plugin.yml the class loader holds: its commands and permission
     * defaults, the main class, the data folder plugins/NAME under root, then onEnable.
     */
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader, File root) throws ReflectiveOperationException, IOException {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        var commandSpecs = (Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of());
        commandSpecs.forEach((name, spec) -> commands.put(name, new PluginCommand(String.valueOf(spec.get("usage")))));
        var permissionSpecs = (Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of());
        permissionSpecs.forEach((node, spec) -> permissionDefaults.put(node, String.valueOf(spec.get("default"))));

        String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main"), true, loader)
                .getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(root, "plugins/" + name));
        plugin.onEnable();
        return plugin;
    }

    /** Disables the plug-in. */
    public void stop() {
        plugin.onDisable();
    }
}
