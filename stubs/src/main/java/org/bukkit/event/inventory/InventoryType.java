// Stand-in for the Bukkit API (see README.md).
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, PLAYER
}
