// Stand-in for the Bukkit API (see README.md).
package org.bukkit.configuration;

public interface Configuration extends ConfigurationSection {
}
