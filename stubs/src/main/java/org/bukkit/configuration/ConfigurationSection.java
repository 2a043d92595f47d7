// Stand-in for the Bukkit API (see README.md).
package org.bukkit.configuration;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Declares only part of Bukkit's ConfigurationSection methods.
 */
public interface ConfigurationSection {
    Object get(String path);

    void set(String path, Object value);

    boolean contains(String path);

    boolean isSet(String path);

    String getString(String path);

    int getInt(String path);

    boolean getBoolean(String path);

    boolean getBoolean(String path, boolean def);

    List<String> getStringList(String path);

    List<Map<?, ?>> getMapList(String path);

    Set<String> getKeys(boolean deep);

    boolean isConfigurationSection(String path);

    ConfigurationSection getConfigurationSection(String path);

    void addDefault(String path, Object value);
}
