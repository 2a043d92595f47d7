// Stand-in for the Bukkit API (see README.md).
package org.bukkit.plugin;

import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * What plugin.yml says: name, version, main class and commands.
 */
public final class PluginDescriptionFile {
    private final String name;
    private final String version;
    private final String main;
    private final Map<String, Map<String, Object>> commands = new LinkedHashMap<>();

    public PluginDescriptionFile(String pluginName, String pluginVersion, String mainClass) {
        this.name = pluginName;
        this.version = pluginVersion;
        this.main = mainClass;
    }

    @SuppressWarnings("unchecked")
    public PluginDescriptionFile(InputStream stream) {
        // A plugin.yml without a name, version or main key gives a NullPointerException here,
        // where Bukkit throws InvalidDescriptionException.
        Map<String, Object> yml = new Yaml().load(stream);
        this.name = yml.get("name").toString();
        this.version = yml.get("version").toString();
        this.main = yml.get("main").toString();
        if (yml.get("commands") != null) {
            commands.putAll((Map<String, Map<String, Object>>) yml.get("commands"));
        }
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    public String getMain() {
        return main;
    }

    public Map<String, Map<String, Object>> getCommands() {
        return commands;
    }
}
