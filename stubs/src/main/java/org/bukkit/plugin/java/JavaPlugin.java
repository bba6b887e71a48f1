// Stand-in for Bukkit's JavaPlugin: config.yml in its data folder over the one packed in the plug-in.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin {

    private final File configFile = new File(Bukkit.getServer().dataFolder, "config.yml");
    private FileConfiguration config;

    public FileConfiguration getConfig() {
        if (config == null) { reloadConfig(); }
        return config;
    }

    public void reloadConfig() {
        Map<String, Object> values = load(getClass().getResourceAsStream("/config.yml"));
        try (InputStream in = configFile.exists() ? new FileInputStream(configFile) : null) {
            // Top-level keys from the file replace the packaged ones; Bukkit keeps the packaged
            // file as defaults, so nested keys missing from the file still fall back.
            if (in != null) { values.putAll(load(in)); }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        config = new FileConfiguration(values);
    }

    private Map<String, Object> load(InputStream in) {
        return new Yaml().load(in);
    }

    public void saveDefaultConfig() {
        if (configFile.exists()) { return; }
        try {
            configFile.getParentFile().mkdirs();
            Files.copy(getClass().getResourceAsStream("/config.yml"), configFile.toPath());
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        return false;
    }
}
