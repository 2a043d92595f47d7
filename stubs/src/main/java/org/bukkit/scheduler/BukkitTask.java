// Stand-in for the Bukkit API (see README.md).
package org.bukkit.scheduler;

public interface BukkitTask {
}
