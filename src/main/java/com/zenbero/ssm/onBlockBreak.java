package com.zenbero.ssm;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockBreakEvent;

/**
 * Removes a shop's record when its sign is broken by the owner or a player allowed to, and stops a
 * shop chest from being broken while its shop sign is still in place.
 */
public class onBlockBreak implements Listener {

    @EventHandler
    public void blockBreak(BlockBreakEvent e){
        Material material = e.getBlock().getType();
        // Matched by name so every wood type of wall sign counts. Shops are keyed by the sign's
        // location, not the chest's.
        if(material.name().contains("WALL_SIGN")) { // If a wall sign is broken
            Sign sign = (Sign) e.getBlock().getState();
            String shopstr = Main.LocToString(sign.getLocation()); // Get shop location string from sign
            if(!(sign.getLine(0).contains("[Sell]")) && !(sign.getLine(0).contains("[Buy]"))) { return; } // Return unless the sign has [Sell] or [Buy] on the top

            if (!Main.shopmap.containsKey(shopstr)) {
                return;
            } // If shop does not exist return

            Shop shop = Main.shopmap.get(shopstr);

            // A break with no player is cancelled, so a shop is never removed without a player to
            // log it against.
            if(e.getPlayer() == null){e.setCancelled(true); return;}
            if(shop.getOwner().equals(e.getPlayer().getName())){ // if their shop
                for (int i = 0; i < Main.listmap.size(); i++) { // for loop to find shop data in config.yml
                    // Only the first record whose chest location matches is removed. The loop
                    // stops right away because removing index i shifts the later entries down.
                    if (Main.listmap.get(i).get("chest").equals(Main.shopmap.get(shopstr).getChestLoc())) { // if chest location matches location in config.yml
                        if(Main.getInstance().getConfig().getBoolean("logging")){
                            Main.getInstance().getLogger().info("Deleted Shop: " + e.getPlayer().getName() + " has removed thier shop chest at '"
                                    + e.getBlock().getWorld().getName() + ", " + e.getBlock().getLocation().getBlockX() + ", " + e.getBlock().getLocation().getBlockY() + ", " + e.getBlock().getLocation().getBlockZ() + "'");    // Log player breaking a shop
                        }
                        // The hologram is killed before the shop leaves shopmap, because after
                        // that the Shop can no longer be looked up by shopstr.
                        Main.shopmap.get(shopstr).killHologram(); // Kill Shop Hologram
                        Main.listmap.remove(i); // Remove shop from config.yml
                        Main.shopmap.remove(shopstr); // Remove shop from shopmap
                        break;
                    }
                }
                // Runs even when no matching record was found, so the shops are saved on every
                // owner break of a registered shop.
                Main.saveShops(); // Call save
            } else if(e.getPlayer().hasPermission("ssm.shop.break.others")){ // Otherwise check if player has permission to break other peoples shops
                for (int i = 0; i < Main.listmap.size(); i++) { // for loop to find shop data in config.yml
                    if (Main.listmap.get(i).get("chest").equals(Main.shopmap.get(shopstr).getChestLoc())) { // if chest location matches location in config.yml
                        if(Main.getInstance().getConfig().getBoolean("logging")){
                            Main.getInstance().getLogger().info("Admin Action: " + e.getPlayer().getName() + " has removed " + Main.shopmap.get(shopstr).getOwner() + "'s shop at '"
                                    + e.getBlock().getWorld().getName() + ", " + e.getBlock().getLocation().getBlockX() + ", " + e.getBlock().getLocation().getBlockY() + ", " + e.getBlock().getLocation().getBlockZ() + "'");
                        }
                        Main.shopmap.get(shopstr).killHologram(); // Kill Shop Hologram
                        Main.listmap.remove(i); // Remove shop from config.yml
                        Main.shopmap.remove(shopstr); // Remove shop from shopmap
                        break;
                    }
                }
                Main.saveShops(); // Call save
            } else {
                e.getPlayer().sendMessage(ChatColor.DARK_RED + "You do not have permission to break other peoples shops!"); // send message
                // Neither the owner nor allowed, so the break is cancelled and the sign stays.
                e.setCancelled(true);
            }
        } else if(material.equals(Material.CHEST) && Main.getSign(e.getBlock(), true) != null){ // Else if material is chest and sign near chest not null
            Sign sign = Main.getSign(e.getBlock(), true); // Get sign
            String shopstr = Main.LocToString(sign.getLocation()); // Get shop location string from sign
            if(sign.getLine(0).contains("[Sell]") || sign.getLine(0).contains("[Buy]")){ // Check if sign has [Sell] or [Buy] on top
                if (!Main.shopmap.containsKey(shopstr)) {
                    return;
                } // If shop does not exist return

                // Block states are compared, so a chest next to a shop sign that belongs to
                // another chest can still be broken.
                if(Main.shopmap.get(shopstr).getChest().getState().equals(e.getBlock().getState())){ // If the shop chest is the block broken
                    e.setCancelled(true);
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Destroy the sign first!");
                    return;
                }
            }
        }

        // Also runs after the branches above, even when the break was cancelled. A shop hologram
        // is shown again when the block above its chest goes.
        if(e.getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.CHEST)){ // If block below block broken is a chest
            for (int i = 0; i < Main.listmap.size(); i++) {
                Map<?, ?> map = Main.listmap.get(i);
                if (Main.LocToString(e.getBlock().getRelative(BlockFace.DOWN).getLocation()).equals(map.get("chest").toString()) && Main.shopmap.containsKey(map.get("sign").toString())) {
                    // A wall sign or slab above the chest leaves the hologram as it is and ends
                    // the handler.
                    if (e.getBlock().getType().name().contains("WALL_SIGN") || e.getBlock().getType().name().contains("SLAB")) { // If block broken is a wall sign or slab
                        return; // Return
                    }
                    Main.shopmap.get(map.get("sign").toString()).spawnHologram(false); // Spawn orphaned shop hologram
                }
            }
        }
    }
}
