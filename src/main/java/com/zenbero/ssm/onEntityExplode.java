package com.zenbero.ssm;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityExplodeEvent;

/**
 * Keeps registered shop chests and their signs out of explosions.
 */
public class onEntityExplode implements Listener {
    @EventHandler
    public void EntityExplode(EntityExplodeEvent e) {
        // Loops over a copy because entries are removed from blockList inside the loop. Removing
        // them while iterating the list itself would throw ConcurrentModificationException.
        Block[] blocks = e.blockList().toArray(new Block[e.blockList().size()]); // get list of blocks
        for (Block block : blocks){ // foreach block
            if(block.getType() == Material.CHEST && Main.getSign(block, true) != null){
                Sign sign = Main.getSign(block, true);
                String shopstr = Main.LocToString(sign.getLocation());
                if(sign.getLine(0).contains("[Sell]") || sign.getLine(0).contains("[Buy]")){ // Check if sign has [Sell] or [Buy] on top
                    if (!Main.shopmap.containsKey(shopstr)) {continue;} // If shop does not exist go to the next block
                    if (e.blockList().contains(block)){ // if chest exists
                        e.blockList().remove(block); // Remove chest from despawn list
                    }
                    if (e.blockList().contains(sign.getBlock())){ // if sign exists
                        e.blockList().remove(sign.getBlock()); // Remove sign from despawn list
                    }
                }
            }

            // Signs are handled too, so a shop is kept whichever of its two blocks appears in the
            // list first.
            if(block.getType().name().contains("WALL_SIGN")){
                Sign sign = (Sign) block.getState();
                String shopstr = Main.LocToString(sign.getLocation());
                if(sign.getLine(0).contains("[Sell]") || sign.getLine(0).contains("[Buy]")){
                    if (!Main.shopmap.containsKey(shopstr)) {continue;} // If shop does not exist go to the next block
                    if (e.blockList().contains(block)){
                        e.blockList().remove(block);
                    }
                    if (e.blockList().contains(Main.getChest(sign))){
                        e.blockList().remove(Main.getChest(sign));
                    }
                }
            }
        }
    }
}
