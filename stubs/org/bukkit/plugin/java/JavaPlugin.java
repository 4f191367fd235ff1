// Stand-in for Bukkit's JavaPlugin.
package org.bukkit.plugin.java;

import java.io.*;
import java.nio.file.Files;
import java.util.logging.*;
import org.bukkit.command.*;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {
    private File configFile;
    private FileConfiguration config;
    private Logger logger;

    // Called by the server that loads the plug-in
    public void init(String name, File dataFolder) {
        configFile = new File(dataFolder, "config.yml");
        logger = new Logger(name, null) {
            @Override
            public void log(LogRecord record) { System.out.println("[" + name + "] " + record.getMessage()); }
        };
    }

    public String getName() { return logger.getName(); }

    public void onEnable() {}

    public void onDisable() {}

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) { return false; }

    public Logger getLogger() { return logger; }

    public void saveDefaultConfig() {
        configFile.getParentFile().mkdirs();
        try {
            if (!configFile.exists()) Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public FileConfiguration getConfig() {
        if (config == null) reloadConfig();
        return config;
    }

    /**
     * Reads only the file, with no defaults from the jar's config.yml and an exception if it is
     * missing, unlike Bukkit.
     */
    public void reloadConfig() {
        config = new FileConfiguration();
        try {
            config.putAll(new Yaml().load(Files.readString(configFile.toPath())));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
