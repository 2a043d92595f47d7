// Stand-in for the Bukkit API (see README.md).
package org.bukkit.entity;

import java.util.Set;

import org.bukkit.OfflinePlayer;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;

/**
 * Declares only part of Bukkit's Player.
 */
public interface Player extends HumanEntity, OfflinePlayer {
    boolean isSneaking();

    InventoryView openInventory(Inventory inventory);

    Set<PermissionAttachmentInfo> getEffectivePermissions();
}
