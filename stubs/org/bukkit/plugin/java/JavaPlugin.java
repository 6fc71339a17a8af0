// Stand-in for the Bukkit API, not the real one: a plug-in with its server, data folder and config.yml.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;

public abstract class JavaPlugin {
    private static final Map<Class<?>, JavaPlugin> plugins = new HashMap<>();
    private static Server nextServer;
    private static File nextDataFolder;
    // Set here, before the subclass's field initializers run.
    private final Server server = nextServer;
    private final File dataFolder = nextDataFolder;
    private FileConfiguration config;

    protected JavaPlugin() {
        plugins.put(getClass(), this);
    }

    public static <T extends JavaPlugin> T create(Class<T> type, Server server, File dataFolder)
            throws ReflectiveOperationException {
        nextServer = server;
        nextDataFolder = dataFolder;
        return type.getDeclaredConstructor().newInstance();
    }

    /**
     * Gives null for a class never created, where Bukkit throws an IllegalArgumentException.
     */
    public static <T extends JavaPlugin> T getPlugin(Class<T> type) {
        return type.cast(plugins.get(type));
    }

    public abstract void onEnable();

    public abstract void onDisable();

    public abstract boolean onCommand(CommandSender sender, Command command, String label, String[] args);

    public Server getServer() {
        return server;
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return Logger.getLogger(getClass().getName());
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    public void reloadConfig() {
        // Reads only the data folder's file. Bukkit also sets the config.yml packed in the plug-in
        // jar as defaults.
        config = FileConfiguration.load(new File(dataFolder, "config.yml"));
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            getLogger().severe("Could not save config.yml: " + e);
        }
    }
}
