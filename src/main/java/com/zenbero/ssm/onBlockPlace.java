package com.zenbero.ssm;

import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.BlockPlaceEvent;

/**
 * Stops a second chest being placed beside a shop chest, and hides a shop's hologram when a block
 * is placed on top of its chest.
 */
public class onBlockPlace implements Listener {
    @EventHandler
    public void blockPlace(BlockPlaceEvent e){
        Material material = e.getBlockPlaced().getType(); // get block placed material
        // Players who are sneaking skip this check. Only the four horizontal neighbours of the new
        // chest are looked at.
        if(material.equals(Material.CHEST) && !(e.getPlayer().isSneaking()) && getChestNear(e.getBlockPlaced()) != null && Main.getSign(getChestNear(e.getBlockPlaced()), true) != null) {

            Sign sign = Main.getSign(getChestNear(e.getBlockPlaced()), true);
            String shopstr = Main.LocToString(sign.getLocation());
            if(sign.getLine(0).contains("[Sell]") || sign.getLine(0).contains("[Buy]")) { // If the sign has [Sell] or [Buy] on the top
                // A shop-style sign with no registered shop ends the handler without cancelling,
                // so the chest is still placed.
                if (!Main.shopmap.containsKey(shopstr)) { // if shop does not exist
                    e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!"); // send message
                    return; // return
                }
                e.setCancelled(true); // Prevent making the shop chest a double chest
                e.getPlayer().sendMessage("§4Shops cannot be a double chest");
            }
        }

        if(e.getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.CHEST)){ // If block below block placed is a chest
            for (int i = 0; i < Main.listmap.size(); i++) {
                Map<?, ?> map = Main.listmap.get(i);
                if (Main.LocToString(e.getBlock().getRelative(BlockFace.DOWN).getLocation()).equals(map.get("chest").toString()) && Main.shopmap.containsKey(map.get("sign").toString())) {
                    // Same exception as in onBlockBreak: a wall sign or slab above the chest keeps
                    // the hologram.
                    if (e.getBlock().getType().name().contains("WALL_SIGN") || e.getBlock().getType().name().contains("SLAB")) { // If block placed is a wall sign or slab
                        return; // Return
                    }
                    Main.shopmap.get(map.get("sign").toString()).killHologram(); // Kill shop hologram
                }
            }
        }
    }

    /**
     * Returns the first chest found, checking north, south, east, then west. Returns null when
     * none is found. Blocks above and below are not checked.
     */
    public static Block getChestNear(Block block)
    {
        Block b1 = block.getRelative(BlockFace.NORTH);
        Block b2 = block.getRelative(BlockFace.SOUTH);
        Block b3 = block.getRelative(BlockFace.EAST);
        Block b4 = block.getRelative(BlockFace.WEST);
        if (b1.getType() == Material.CHEST)
            return b1;
        if (b2.getType() == Material.CHEST)
            return b2;
        if (b3.getType() == Material.CHEST)
            return b3;
        if (b4.getType() == Material.CHEST)
            return b4;
        return null;
    }
}
