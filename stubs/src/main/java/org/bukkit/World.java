// Stand-in for the Bukkit API (see README.md).
package org.bukkit;

import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public interface World {
    String getName();

    Block getBlockAt(Location location);

    Block getBlockAt(int x, int y, int z);

    Item dropItem(Location location, ItemStack item);
}
