package com.zenbero.ssm;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * This class allows you to handle all the configuration files in the plugin.
 */

public class Config {
    public String filename;
    /**
     * Resolved lazily to the plugin data folder the first time it is needed.
     */
    private File ConfigFile = null;
    public FileConfiguration Config = null;

    public Config(String filename) {
        this.filename = filename;
    }
    /**
     * Reload the config
     */
    public void reloadConfig() {
        if (ConfigFile == null) {
            ConfigFile = new File(Main.getInstance().getDataFolder(), filename);
        }
        // Values come only from the file on disk. A missing file yields an empty configuration
        // rather than an error.
        Config = YamlConfiguration.loadConfiguration(ConfigFile);

        // Look for defaults in the jar
        Reader defConfigStream;
        try {
            // A jar resource with the same name supplies defaults. These answer lookups for
            // missing keys but are not written unless copyDefaults is enabled.
            defConfigStream = new InputStreamReader(Main.getInstance().getResource(filename), "UTF8");
            if (defConfigStream != null) {
                YamlConfiguration defConfig = YamlConfiguration.loadConfiguration(defConfigStream);
                Config.setDefaults(defConfig);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
    /**
     * Get the saved config
     * @return config
     */
    public FileConfiguration getConfig() {
        // Loads on first access, so callers never see null after this.
        if (Config == null) {
            reloadConfig();
        }
        return Config;
    }
    /**
     * <pre>
     *     Writes the default file from the jar if it does not exist yet
     * </pre>
     */
    public void saveDefaults() {
        if (ConfigFile == null) {
            ConfigFile = new File(Main.getInstance().getDataFolder(), filename);
        }
        if (!ConfigFile.exists()) {
            // The false flag means an existing file is never overwritten.
            Main.getInstance().saveResource(filename, false);
        }
    }
    /**
     * <pre>
     *     Saves the loaded config to its file
     * </pre>
     */
    public void saveConfig() {
        // Nothing is written until the config has been loaded at least once.
        if (Config != null && ConfigFile != null) {
            try {
                getConfig().save(ConfigFile);
            } catch (IOException ex) {
                // Save failures are logged and swallowed, so callers cannot tell that the write
                // failed.
                Main.getInstance().getLogger().log(Level.SEVERE, "Could not save config to " + ConfigFile, ex);
            }
        }
    }

}
