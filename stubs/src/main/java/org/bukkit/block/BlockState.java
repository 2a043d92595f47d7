// Stand-in for the Bukkit API (see README.md).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;

public interface BlockState {
    Block getBlock();

    Location getLocation();

    Material getType();

    boolean update();
}
