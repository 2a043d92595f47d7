// Stand-in for the Bukkit API (see README.md).
package org.bukkit.command;

public interface TabExecutor extends TabCompleter, CommandExecutor {
}
