/*
 * Builds one shared 9-slot display window, titled from config and filled with border items in
 * every slot except the middle slot 4, then shows a shop's item in that slot to a player.
 * loadInventory must run before openInventory, because the static inventory stays null until then.
 * All players get the same Inventory object, so opening it for one shop changes what anyone
 * already viewing it sees.
 */
package com.zenbero.ssm;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemDisplayInv implements Listener {

    public static Inventory displayInventory;

    public static void loadInventory() {
        displayInventory = Bukkit.createInventory(null, 9,
                ChatColor.translateAlternateColorCodes('&', Main.getInstance().getConfig().getString("itemdisname")));

        Material border;
        // An unknown material name in config is reported to the console and replaced by glass.
        if (Material.matchMaterial(Main.getInstance().getConfig().getString("itemdisborder")) == null) {
            Bukkit.getConsoleSender()
                    .sendMessage(ChatColor.RED + "Config value 'itemdisborder' is not a valid material name!");
            border = Material.GLASS;
        } else {
            border = Material.matchMaterial(Main.getInstance().getConfig().getString("itemdisborder"));
        }

        for (int i = 0; i < displayInventory.getSize(); i++) {
            // Slot 4 is left empty for the shop item set in openInventory.
            if (i == 4) {
                continue;
            }

            displayInventory.setItem(i, newItem(border, 1, " "));

        }
    }

    private static ItemStack newItem(Material type, int amount, String name) {
        ItemStack item = new ItemStack(type, amount);
        ItemMeta meta = item.getItemMeta();
        meta.setDisplayName(name);
        item.setItemMeta(meta);
        return item;
    }

    public static void openInventory(Player player, Shop shop) {

        // Overwrites whatever shop item was shown last time.
        displayInventory.setItem(4, shop.getItemStack());

        player.openInventory(displayInventory);
    }

    @EventHandler
    public void onInvClick(InventoryClickEvent e) {
        // A click outside any inventory window has no clicked inventory and is ignored.
        if (e.getClickedInventory() == null) {
            return;
        }

        // Every click while the display is open is cancelled, so nothing can be moved into it
        // from the player's own inventory either.
        if (e.getInventory().equals(displayInventory)) {
            e.setCancelled(true);
        }
    }
}
