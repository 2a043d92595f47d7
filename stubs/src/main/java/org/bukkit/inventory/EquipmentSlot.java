// Stand-in for the Bukkit API (see README.md).
package org.bukkit.inventory;

public enum EquipmentSlot {
    HAND, OFF_HAND
}
