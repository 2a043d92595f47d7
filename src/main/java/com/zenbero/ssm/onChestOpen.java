package com.zenbero.ssm;

import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Handles right clicks on shop chests, which are locked, and on shop signs, which run sell and buy
 * trades through the Vault economy.
 */
public class onChestOpen implements Listener {
    /**
     * Read once when the listener is created, so the economy must already be set up in Main by
     * then.
     */
    private Economy eco = Main.getEconomy();

    @EventHandler
    public void onOpenChest(PlayerInteractEvent e) {
        if (e.getAction() == Action.RIGHT_CLICK_BLOCK){ // Check if right click
            if(e.getClickedBlock().getType() == Material.CHEST) { // If clicked block is chest
                if(Main.getSign(e.getClickedBlock(), true) == null){return;}
                Sign sign = Main.getSign(e.getClickedBlock(), true);
                String shopstr = Main.LocToString(sign.getLocation());
                if(!(sign.getLine(0).contains("[Sell]")) && !(sign.getLine(0).contains("[Buy]"))) { return; } // Return unless the sign has [Sell] or [Buy] on the top
                if(!Main.shopmap.containsKey(shopstr)){ // Check if shop exists
                    e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!");
                    return;
                } // return if shop does not exist


                // The owner is matched by player name, while payments use the stored UUID.
                if(Main.shopmap.get(shopstr).getOwner().equals(e.getPlayer().getName())) { return; } // Basic owner check

                // Allowed players open the chest normally. The event is only logged, never
                // cancelled.
                if(e.getPlayer().hasPermission("ssm.shop.open.others")){ // Check if player has permission to open others chests
                    if(Main.getInstance().getConfig().getBoolean("logging")){ // If logging
                        Main.getInstance().getLogger().info("Admin Action: " + e.getPlayer().getName() + " has opened "
                                + Main.shopmap.get(shopstr).getOwner() + "'s shop chest at '"
                                + e.getClickedBlock().getWorld().getName() + ", " + e.getClickedBlock().getLocation().getBlockX() + ", " + e.getClickedBlock().getLocation().getBlockY() + ", " + e.getClickedBlock().getLocation().getBlockZ() + "'"); // Log message
                    }
                    return; // return
                }

                e.getPlayer().sendMessage(ChatColor.RED + "Container is locked!"); // Send error to player
                e.setCancelled(true); // cancelled event
            } else if (e.getClickedBlock().getType().name().contains("WALL_SIGN")) { // If clicked block is sign
                // The event comes once for each hand; only the main hand trades.
                if (e.getHand() != EquipmentSlot.HAND) { return; }
                Sign sign = (Sign) e.getClickedBlock().getState();
                String shopstr = Main.LocToString(sign.getLocation()); // Get shop location string

                // On a [Sell] shop the clicking player hands items to the shop and the owner pays.
                if (sign.getLine(0).contains("[Sell]")) { // if sign has [Sell] on top

                    if (!Main.shopmap.containsKey(shopstr)) { // if shop does not exist
                        e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!"); // send message
                        return; // return
                    }

                    Shop shop = Main.shopmap.get(shopstr); // Get shop
                    String owner = shop.getOwner(); // get shop owner
                    // Sneaking shows the required item instead of trading. This also works for the
                    // owner.
                    if(e.getPlayer().isSneaking()){ // if player is sneaking
                        ItemDisplayInv.openInventory(e.getPlayer(), shop); // open inventory
                        return;
                    }
                    if (owner.equals(e.getPlayer().getName())) {
                        e.getPlayer().sendMessage(ChatColor.DARK_RED + "You cannot sell at your own shop!");  // if shop owner is player right clicking sign
                        return;
                    }

                    OfflinePlayer owneroff = Bukkit.getOfflinePlayer(UUID.fromString(shop.getOwnerUUID())); // Get offline player instance of sign owner
                    Double ownerbalance = eco.getBalance(owneroff); // Get owner balance
                    int price = shop.getPrice(); // get price of shop
                    int amount = shop.getAmount(); // get amount being sold
                    PlayerInventory inventory = e.getPlayer().getInventory(); // Get player inventory
                    Chest chest = (Chest) shop.getChest().getState(); // Get shop chest
                    Material material = shop.getMaterial(); // get material of shop

                    // This is only a material count. The exact item, including meta, is checked
                    // later in checkPlayerHasItem.
                    if (inventory.contains(material, amount)) { // Check if player has enough of item in amount needed
                        if(shop.shopFull()){e.getPlayer().sendMessage("§4The chest is full!"); return;} // If shop is full
                        // intValue drops the fraction. With a price of 10, a balance of 9.99 fails
                        // and a balance of 10.5 passes.
                        if (ownerbalance.intValue() >= price) { // Check if owner has enough money
                            ItemStack item = checkPlayerHasItem(e.getPlayer(),shop); // Check if player has right item in right amount

                            if(item == null){ // if player does not have right item in right amount
                                e.getPlayer().sendMessage("§4You do not have the right item to sell. Sneak right click sign to see item required.");
                                return;
                            }

                            inventory.removeItem(item); // Remove item from players inventory
                            chest.getInventory().addItem(item); // Add item to shop chest

                            eco.depositPlayer(e.getPlayer(), price); // give player money
                            eco.withdrawPlayer(owneroff, price); // remove shop owner money
                            // Cast to int, so the balance shown in the message loses its cents.
                            int npbalance = (int) eco.getBalance(e.getPlayer().getName()); // get new player balance

                            // Rechecked after the items are added to the chest.
                            shop.updateShopFull(); // Check if shop became full
                            e.getPlayer().sendMessage("Sold " + amount + " §e" + material + "§r for §a$" + price + "§r. Your new balance is §a$" + npbalance); // Send message to player
                            if (owneroff.isOnline()) { // if shop owner is online
                                Bukkit.getPlayer(UUID.fromString(shop.getOwnerUUID())).sendMessage("§e" + e.getPlayer().getName() + "§r sold §e" + material + "§r to you for §a$" + price); // send message to shop owner
                            }
                        } else {
                            e.getPlayer().sendMessage("§4Owner of shop does not have enough money!");
                        }
                    } else {
                        e.getPlayer().sendMessage("§4You do not have any " + material.name() + " in your inventory"); // send message to player
                    }
                } else if(sign.getLine(0).contains("[Buy]")){
                    if (!Main.shopmap.containsKey(shopstr)) { // if shop does not exist
                        e.getPlayer().sendMessage(ChatColor.RED + "Error getting shop!"); // send message
                        return;
                    }
                    Shop shop = Main.shopmap.get(shopstr); // get shop
                    if(e.getPlayer().isSneaking()){ // if player is sneaking
                        ItemDisplayInv.openInventory(e.getPlayer(), shop); // Open item display inventory
                        return;
                    }
                    if (shop.getOwner().equals(e.getPlayer().getName())) {
                        e.getPlayer().sendMessage(ChatColor.DARK_RED + "You cannot buy at your own shop!");  // if shop owner is player right clicking sign
                        return;
                    }
                    OfflinePlayer owneroff = Bukkit.getOfflinePlayer(UUID.fromString(shop.getOwnerUUID())); // Get offline player instance of sign owner
                    Double playerbalance = eco.getBalance(e.getPlayer()); // Get player balance
                    int price = shop.getPrice(); // get price of shop
                    int amount = shop.getAmount(); // get amount being sold
                    Chest chest = (Chest) shop.getChest().getState(); // Get shop chest
                    Material material = shop.getMaterial(); // get material of shop

                    if (chest.getInventory().contains(material, amount)) { // Check if amount needed is in chest inventory
                        // Copies the first stack of the material in the chest, so that stack's
                        // meta decides what is sold. For example, a first stack of 64 and a shop
                        // amount of 8 gives an item of 8.
                        ItemStack item = chest.getInventory().getItem(chest.getInventory().first(material)).clone();
                        item.setAmount(amount);

                        // Inventory room is checked before money, so a full inventory is reported
                        // even when the player can't pay.
                        if(!(getPlayerEnoughRoom(e.getPlayer(),shop,item))){ // If player does not have enough room to add item
                            e.getPlayer().sendMessage("§4You dont have enough room in your inventory!");
                            return;
                        }

                        if (playerbalance.intValue() >= price) { // Check if player has enough money

                            chest.getInventory().removeItem(item); // Remove item from shop chest
                            e.getPlayer().getInventory().addItem(item); // Add item to player inventory
                            // The owner is paid before the buyer is charged.
                            eco.depositPlayer(owneroff,price); // give shop owner money
                            eco.withdrawPlayer(e.getPlayer(), price); // remove player money
                            int npbalance = (int) eco.getBalance(e.getPlayer().getName()); // get new player balance
                            // Rechecked after the items are taken out of the chest.
                            shop.updateShopEmpty(); // Check if shop became empty
                            e.getPlayer().sendMessage("Bought " + amount + " §e" + material + "§r for §a$" + price + "§r. Your new balance is §a$" + npbalance); // send player message
                            if (owneroff.isOnline()) { // if shop owner is online
                                Bukkit.getPlayer(UUID.fromString(shop.getOwnerUUID())).sendMessage("§e" + e.getPlayer().getName() + "§r bought §e" + material + "§r from you for §a$" + price); // send message to shop owner
                            }
                        } else {
                            e.getPlayer().sendMessage("§4You do not have enough money!");
                        }
                    }else {
                        e.getPlayer().sendMessage("§4The chest is empty");
                    }
                }
            }
        }
    }
    /**
     * Returns true if there is an empty slot, or if a stack of the shop's material with the same
     * meta (or no meta on both) can take the whole shop amount. With a max of 64 and a stack of
     * 60, an amount of 4 fits and 5 does not.
     */
    private boolean getPlayerEnoughRoom(Player player, Shop shop, ItemStack itemtoadd){
        if(player.getInventory().firstEmpty() != -1){return true;} // If player inventory has empty space
        ItemStack[] items = player.getInventory().getContents(); // Get contents of player inventory
        for(ItemStack item: items){ // For every item in player inventory
            if(item != null && item.getType() == shop.getMaterial() && item.getMaxStackSize() > item.getAmount()){ // If item material matches shop material and the stack still has room
                if((item.getAmount() + shop.getAmount()) <= item.getMaxStackSize()){ // If item amount + shop amount added is not more than max stack
                    if(itemtoadd.hasItemMeta()) { // if item to add has meta data
                        if (item.hasItemMeta()) { // if player item has meta data
                            if (item.getItemMeta().equals(itemtoadd.getItemMeta())){ // if the same
                                return true;
                            }
                        }
                    } else if(!(item.hasItemMeta())){
                        return true;
                    }
                }
            }
        }
        return false; // User can't add any item to inventory
    }

    /**
     * Returns a copy of a matching inventory stack resized to the shop amount, or null.
     * containsAtLeast counts similar items across all stacks.
     */
    private ItemStack checkPlayerHasItem(Player player, Shop shop){
            ItemStack item = shop.getItemStack();
            if(player.getInventory().containsAtLeast(item, shop.getAmount())){ // if player has item in right amounts
                ItemStack[] items = player.getInventory().getContents(); // Get contents of player inventory
                for(ItemStack invitem: items){ // Loop through items in players inventory
                    if(invitem != null && invitem.getType().equals(item.getType())){ // If item is the same type as item required
                        ItemStack sellitem = invitem.clone();
                        sellitem.setAmount(shop.getAmount());
                        // The amount is set first because equals also compares amounts. That
                        // leaves type and meta to decide the match.
                        if(sellitem.equals(item)){
                            return sellitem;
                        }
                    }
                }
            }
            return null;
    }
}
