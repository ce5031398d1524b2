// Stand-in for the Paper server API.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.StreamHandler;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;

public abstract class JavaPlugin {
    private final Logger logger = Logger.getAnonymousLogger();
    private Server server;
    private File dataFolder;
    private YamlConfiguration config;

    /** Called by the server's loader before onEnable. */
    public final void init(Server server, String name, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        logger.setUseParentHandlers(false);
        logger.addHandler(new StreamHandler() {
            @Override
            public void publish(LogRecord record) {
                server.print("[" + name + "] " + record.getMessage());
            }
        });
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    public PluginCommand getCommand(String name) {
        return server.commands.get(name);
    }

    /** Copies the jar's config.yml into the data folder when it is not there yet. */
    public void saveDefaultConfig() {
        File file = new File(dataFolder, "config.yml");
        if (file.exists()) return;
        dataFolder.mkdirs();
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("config.yml")) {
            Files.copy(in, file.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public void reloadConfig() {
        // Only the file in the data folder is read; Bukkit's reloadConfig also sets the jar's
        // config.yml as defaults, which this stub does not.
        config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
    }

    public YamlConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }
}
