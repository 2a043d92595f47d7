// Stand-in for the Bukkit API (see README.md).
package org.bukkit.entity;

import org.bukkit.command.CommandSender;
import org.bukkit.util.Vector;

public interface Entity extends CommandSender {
    void setVelocity(Vector velocity);

    void remove();
}
