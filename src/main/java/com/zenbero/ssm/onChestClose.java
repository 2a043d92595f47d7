/*
 * When a chest inventory is closed, finds the shop sign attached to the chest through Main.getSign
 * and looks up its shop in Main.shopmap by the sign's location string. A "[Sell]" sign calls
 * updateShopFull and a "[Buy]" sign calls updateShopEmpty. An unregistered shop sends the closing
 * player a red error message.
 */
package com.zenbero.ssm;

import org.bukkit.ChatColor;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;

public class onChestClose implements Listener {

	@EventHandler
	public void onCloseChest(InventoryCloseEvent e) {
		if (e.getInventory().getType().name().equalsIgnoreCase("chest")) {
			// Inventories with no block location are skipped, since there is no chest block to
			// find a sign from.
			if (e.getInventory().getLocation() == null) {
				return;
			}

			Block chest = e.getInventory().getLocation().getBlock();

			if (Main.getSign(chest, true) != null) {
				Sign sign = Main.getSign(chest, true);

				String shopstr = Main.LocToString(sign.getLocation());

				if (sign.getLine(0).contains("[Sell]")) {
					if (Main.shopmap.containsKey(shopstr)) {
						Main.shopmap.get(shopstr).updateShopFull();
					} else {
						e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!");
					}
				} else if (sign.getLine(0).contains("[Buy]")) {
					if (Main.shopmap.containsKey(shopstr)) {
						Main.shopmap.get(shopstr).updateShopEmpty();
					} else {
						e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!");
					}

				}

			}
		}

	}

}
