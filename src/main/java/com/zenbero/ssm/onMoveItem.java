/*
 * Cancels inventory clicks that would put an item into a shop chest other than the one that shop
 * trades. The item checked is the clicked slot's item, or the cursor's item when an empty slot of
 * the chest is clicked. Only chests with a "[Sell]" or "[Buy]" sign registered in Main.shopmap are
 * guarded.
 */
package com.zenbero.ssm;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;

public class onMoveItem implements Listener {

	@EventHandler
	public void onItemMove(InventoryClickEvent e) {

		ItemStack item = e.getCurrentItem();
		// A click on an empty slot of the chest puts the cursor's item in, so that one is checked.
		if ((item == null || item.getType().equals(Material.AIR)) && e.getInventory().equals(e.getClickedInventory())) {
			item = e.getCursor();
		}

		if (item == null || item.getType().equals(Material.AIR)) {
			return;
		}

		if (e.getInventory().getLocation() == null) {
			return;
		}

		Block block = e.getInventory().getLocation().getBlock();

		if (!block.getType().equals(Material.CHEST)) {
			return;
		}

		Chest chest = ((Chest) block.getState());

		if (Main.getSign(block, true) != null) {
			Sign sign = Main.getSign(block, true);

			// Only shop signs are handled
			if (!sign.getLine(0).contains("[Sell]") && !sign.getLine(0).contains("[Buy]")) {
				return;
			}

			String shopstr = Main.LocToString(sign.getLocation());

			if (Main.shopmap.containsKey(shopstr)) {
				// With an empty cursor, a click inside the chest itself only takes items out, so
				// it is allowed.
				if (e.getCursor().getType().equals(Material.AIR)) {
					if (e.getClickedInventory().equals(chest.getInventory())) {
						return;
					}
				}

				ItemStack curItem = item.clone();

				// ItemStack.equals also compares amounts, so the copy takes the shop's amount
				// first: a 64-item stack of the right kind still matches a shop that trades 16.
				curItem.setAmount(Main.shopmap.get(shopstr).getAmount());

				if (!curItem.equals(Main.shopmap.get(shopstr).getItemStack())) {
					e.setCancelled(true);
					e.getWhoClicked().sendMessage(ChatColor.RED + "Shops can only hold items they sell or buy!");
				}
			}
		}

	}
}
