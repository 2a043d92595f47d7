package com.zenbero.ssm;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemDespawnEvent;

public class onItemDespawn implements Listener {
	
	@EventHandler
	public void onItemDespawn(ItemDespawnEvent e) {
		// The item is kept only when both its display name and its first lore line equal this
		// marker string.
		// An item may have no name or no lore at all.
		if (e.getEntity().getItemStack().getItemMeta().hasDisplayName() && e.getEntity().getItemStack().getItemMeta().getDisplayName().equals("6430545d-0c26-4f82-b158-5bc0c9e805d9")) {
			if (e.getEntity().getItemStack().getItemMeta().getLore() != null && e.getEntity().getItemStack().getItemMeta().getLore().get(0).equals("6430545d-0c26-4f82-b158-5bc0c9e805d9")) {
				// Marked item, keep it from despawning
				e.setCancelled(true);
			}
		}
		
	}
}
