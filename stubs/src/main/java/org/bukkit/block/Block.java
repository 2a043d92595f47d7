// Stand-in for the Bukkit API (see README.md).
package org.bukkit.block;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;

/**
 * Declares only part of Bukkit's Block.
 */
public interface Block {
    Material getType();

    void setType(Material type);

    Block getRelative(BlockFace face);

    BlockState getState();

    Location getLocation();

    World getWorld();

    boolean breakNaturally();
}
