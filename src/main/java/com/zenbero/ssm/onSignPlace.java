/*
 * Turns a sign whose first line reads [sell] or [buy] into a chest shop when a player finishes
 * editing it. The handler first checks the creation permission and the per-player shop limit taken
 * from ssm.shop.limit.<n> permissions. It then validates the placement through onChest, the
 * chest's first slot, the item blacklist, the amount and the price; every rejection after the
 * permission check messages the player and breaks the sign. On success it builds a field map,
 * registers a Shop under the sign's location string in Main.shopmap, appends the map to
 * Main.listmap and calls Main.saveShops, and only after that rewrites the sign lines for display.
 * isInteger guards the price parse, and getPermLimit reads the numeric suffix of a limit
 * permission.
 */
package com.zenbero.ssm;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.PotionMeta;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.potion.PotionData;

/**
 * Listener for sign edits; it holds no state of its own and works only on the shared collections
 * in Main.
 */
public class onSignPlace implements Listener {

    @EventHandler
    public void onSignChange(SignChangeEvent e) {
        // Captured before any line is rewritten; only its block type and position are used later,
        // by the wall-sign test and by onChest.
        Sign sign = (Sign) e.getBlock().getState();

        // Both tags are matched after trimming and ignoring case, so " [SELL] " and "[Buy]" both
        // start shop creation; any other first line leaves the sign untouched.
        if (e.getLine(0).toLowerCase().trim().equals("[sell]") || e.getLine(0).trim().equalsIgnoreCase("[buy]")) {
            int amount = 0;
            // A player without the permission gets a message but the sign is not broken, so it
            // stays as plain text.
            if (!e.getPlayer().hasPermission("ssm.shop.create")) {
                e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You do not have permission to do this!");
                return;
            }

            // check and see if they have reached max shops
            if (getPermLimit(e.getPlayer(), "ssm.shop.limit.") >= 0) {
                int curshops = 0;
                for (Shop shop : Main.shopmap.values()) {
                    // Ownership is compared by the stored UUID string across every registered
                    // shop, so shops in all worlds count toward the limit.
                    if (shop.getOwnerUUID().equals(e.getPlayer().getUniqueId().toString())) {
                        curshops++;
                    }
                }

                // Example: with ssm.shop.limit.3 and three shops already owned, 3 >= 3 rejects the
                // new sign; with two owned, creation continues.
                if (curshops >= getPermLimit(e.getPlayer(), "ssm.shop.limit.")) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "You have reached the maximum number of shops on the server! Please remove some to create more.");
                    e.getBlock().breakNaturally();
                    return;
                }
            }

            // The amount is parsed before the branch split and is shared by both shop types; a
            // blank or non-numeric second line fails here.
            try {
                amount = Integer.parseInt(e.getLine(1).trim());
            } catch (NumberFormatException ex) {
                e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid item amount!");
                e.getBlock().breakNaturally();
                return;
            }

            if (e.getLine(0).toLowerCase().trim().equals("[sell]")) {
                // The test is on the material name, so any wood's wall sign passes while a
                // free-standing sign is rejected.
                if (!sign.getType().name().contains("WALL_SIGN")) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Sign must be on a chest!");
                    e.getBlock().breakNaturally();
                    return;
                }

                // onChest looks at the four horizontal neighbours and returns null unless exactly
                // one is a chest.
                if (onSignPlace.onChest(sign) == null) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid placement. Sign can only be on a chest and only be touching one chest, not multiple");
                    e.getBlock().breakNaturally();
                    return;
                }

                // check amount
                if (amount <= 0) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid item amount!");
                    e.getBlock().breakNaturally();
                    return;
                }
                // onChest is called again for the block; the world has not changed since the null
                // check, so it returns the same chest.
                Chest chest = (Chest) onChest(sign).getState();
                // Slot 0 of the chest is the template that defines what the shop trades.
                if (chest.getInventory().getItem(0) == null) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Please put a item in the first slot of the chest");
                    e.getBlock().breakNaturally();
                    return;
                }
                ItemStack item = chest.getInventory().getItem(0);
                ItemMeta meta = chest.getInventory().getItem(0).getItemMeta();
                List<String> blacklist = Main.blacklist.getConfig().getStringList("items");
                // The blacklist holds material names from the "items" list of the blacklist config
                // and is compared with the item's enum name.
                if (blacklist.contains(chest.getInventory().getItem(0).getType().name())) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This item is currently on this servers item blacklist!");
                    e.getBlock().breakNaturally();
                    return;
                }
                // An amount above the stack limit is clamped rather than rejected. Example: 100 of
                // a 64-stack item becomes 64, and the clamped value is what gets stored and shown
                // on the sign.
                if (chest.getInventory().getItem(0).getMaxStackSize() < amount) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid item amount! Setting to max stack size...");
                    amount = chest.getInventory().getItem(0).getMaxStackSize();
                }

                // A single chest has 27 slots and a double chest has 54, so any size other than 27
                // is refused.
                if (chest.getInventory().getSize() != 27) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Shop cannot be a double chest!");
                    e.getBlock().breakNaturally();
                    return;
                }

                // isInteger is checked first so that the parseInt below cannot throw; it also
                // rejects values outside the int range.
                if (e.getLine(2).isEmpty() || !isInteger(e.getLine(2).trim())) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid price!");
                    e.getBlock().breakNaturally();
                    return;
                }

                Integer price = Integer.parseInt(e.getLine(2).trim());
                // A price of 0 is accepted; only negative prices are refused.
                if (price < 0) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid price!");
                    e.getBlock().breakNaturally();
                    return;
                }
                // The clone gets the shop amount so the chest's own stack keeps its count; the
                // clone is what gets serialized as the traded stack.
                final ItemStack titem = item.clone();
                titem.setAmount(amount);
                e.setLine(3, e.getPlayer().getName());

                // The field map is stored unchanged both as the Shop's source and in Main.listmap
                // for saving, so the key names here must match what Shop and saveShops read.
                Map<String, Object> map = new HashMap<>();
                map.put("owner", e.getPlayer().getName());
                map.put("owneruuid", e.getPlayer().getUniqueId().toString());
                map.put("amount", amount);
                map.put("chest", Main.LocToString(chest.getLocation()));
                map.put("material", item.getType().name());
                map.put("price", price);
                map.put("world", e.getBlock().getWorld().getName());
                map.put("sign", Main.LocToString(e.getBlock().getLocation()));
                map.put("type", "sell");
                map.put("hasitemmeta", item.hasItemMeta());
                map.put("itemstack", titem.serialize());
                if (item.hasItemMeta()) {
                    Map<String, Object> newitemmeta = new HashMap<>();
                    if (item.getItemMeta().hasDisplayName()) {
                        newitemmeta.put("name", item.getItemMeta().getDisplayName());
                    }

                    if (item.getItemMeta().hasEnchants()) {
                        // Enchantments are kept only as the text form of the enchantment map, not
                        // as structured data.
                        newitemmeta.put("enchants", item.getItemMeta().getEnchants().toString());
                    }

                    if (item.getItemMeta().isUnbreakable()) {
                        newitemmeta.put("unbreakable", true);
                    }

                    map.put("itemmeta", newitemmeta);
                }

                // Shops are keyed by the sign's location string, so registering at an existing key
                // replaces the shop stored there.
                Main.shopmap.put(Main.LocToString(e.getBlock().getLocation()), new Shop(map));
                Main.listmap.add(map);
                // The shop is saved before the sign text is rewritten, so the stored data holds
                // the parsed values and not the display lines.
                Main.saveShops();

                e.setLine(0, ChatColor.DARK_BLUE + "[Sell]");
                // The item line is built in layers: the material name, then the display name if
                // present, then purple when enchanted, then a red bold prefix when unbreakable.
                // Example: an enchanted, unbreakable item named Edge ends up as red, bold, then
                // purple "Edge".
                e.setLine(1, item.getType().name());
                if (item.hasItemMeta()) {
                    if (item.getItemMeta().hasDisplayName()) {
                        e.setLine(1, item.getItemMeta().getDisplayName());
                    }
                    if (item.getItemMeta().hasEnchants()) {
                        if (item.getItemMeta().hasDisplayName()) {
                            e.setLine(1, ChatColor.LIGHT_PURPLE + item.getItemMeta().getDisplayName());
                        } else {
                            e.setLine(1, ChatColor.LIGHT_PURPLE + item.getType().name());
                        }
                    }
                    if (item.getItemMeta().isUnbreakable()) {
                        e.setLine(1, ChatColor.RED + "" + ChatColor.BOLD + e.getLine(1));
                    }
                }
                if (amount == 1) {
                    e.setLine(2, "$" + e.getLine(2).trim() + " for " + amount + " item");
                } else {
                    e.setLine(2, "$" + e.getLine(2).trim() + " for " + amount + " items");
                }

                if (Main.getInstance().getConfig().getBoolean("logging")) {
                    Main.getInstance().getLogger().info("New Shop: " + e.getPlayer().getName() + " is buying " + item.getType().name() + " at '" + e.getBlock().getWorld().getName() + ", " + e.getBlock().getLocation().getBlockX() + ", " + e.getBlock().getLocation().getBlockY() + ", " + e.getBlock().getLocation().getBlockZ() + "'");
                }

                if (item.getType().equals(Material.POTION) || item.getType().equals(Material.SPLASH_POTION) || item.getType().equals(Material.LINGERING_POTION)) {
                    PotionMeta pmeta = (PotionMeta) meta;
                    PotionData pdata = pmeta.getBasePotionData();
                    if (!pdata.isUpgraded()) {
                        e.setLine(1, pdata.getType().toString());
                    } else {
                        e.setLine(1, pdata.getType().toString() + " II");
                    }
                }

                if (item.getType().equals(Material.TIPPED_ARROW)) {
                    PotionMeta pmeta = (PotionMeta) meta;
                    PotionData pdata = pmeta.getBasePotionData();
                    e.setLine(1, "(Arrow) " + pdata.getType().toString());

                }

            } // done with sell
            else if (e.getLine(0).trim().equalsIgnoreCase("[buy]")) {
                // The buy branch checks the same rules in the same order as the sell branch, with
                // the same messages and sign breaks.
                if (!sign.getType().name().contains("WALL_SIGN")) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Sign must be on a chest!");
                    e.getBlock().breakNaturally();
                    return;
                }

                if (onSignPlace.onChest(sign) == null) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid placement. Sign can only be on a chest and only be touching one chest, not multiple");
                    e.getBlock().breakNaturally();
                    return;
                }

                // check amount
                if (amount <= 0) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid item amount!");
                    e.getBlock().breakNaturally();
                    return;
                }
                // As in the sell branch, the second onChest call returns the chest already found
                // non-null just above.
                Chest chest = (Chest) onChest(sign).getState();
                if (chest.getInventory().getItem(0) == null) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Please put a item in the first slot of the chest");
                    e.getBlock().breakNaturally();
                    return;
                }

                ItemStack item = chest.getInventory().getItem(0);
                ItemMeta meta = chest.getInventory().getItem(0).getItemMeta();
                List<String> blacklist = Main.blacklist.getConfig().getStringList("items");
                if (blacklist.contains(chest.getInventory().getItem(0).getType().name())) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "This item is currently on this servers item blacklist!");
                    e.getBlock().breakNaturally();
                    return;
                }
                if (chest.getInventory().getItem(0).getMaxStackSize() < amount) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid item amount! Setting to max stack size...");
                    amount = chest.getInventory().getItem(0).getMaxStackSize();
                }


                if (chest.getInventory().getSize() != 27) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Shop cannot be a double chest!");
                    e.getBlock().breakNaturally();
                    return;
                }

                if (e.getLine(2).isEmpty() || !isInteger(e.getLine(2).trim())) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid price!");
                    e.getBlock().breakNaturally();
                    return;
                }

                // Here the clone is made before the price is parsed; this has no effect on the
                // result because a rejected price returns before anything is stored.
                final ItemStack titem = item.clone();
                titem.setAmount(amount);
                Integer price = Integer.parseInt(e.getLine(2).trim());
                if (price < 0) {
                    e.getPlayer().sendMessage(ChatColor.DARK_RED + "Error: " + ChatColor.RED + "Invalid price!");
                    e.getBlock().breakNaturally();
                    return;
                }

                Map<String, Object> map = new HashMap<>();
                map.put("owner", e.getPlayer().getName());
                map.put("owneruuid", e.getPlayer().getUniqueId().toString());
                map.put("amount", amount);
                map.put("chest", Main.LocToString(chest.getLocation()));
                map.put("material", item.getType().name());
                map.put("price", price);
                map.put("world", e.getBlock().getWorld().getName());
                map.put("sign", Main.LocToString(e.getBlock().getLocation()));
                // Apart from this "buy" type, the map has the same keys and values as the one
                // built for a sell shop.
                map.put("type", "buy");
                map.put("hasitemmeta", item.hasItemMeta());
                map.put("itemstack", titem.serialize());
                if (item.hasItemMeta()) {
                    Map<String, Object> newitemmeta = new HashMap<>();
                    if (item.getItemMeta().hasDisplayName()) {
                        newitemmeta.put("name", item.getItemMeta().getDisplayName());
                    }

                    if (item.getItemMeta().hasEnchants()) {
                        newitemmeta.put("enchants", item.getItemMeta().getEnchants().toString());
                    }

                    if (item.getItemMeta().isUnbreakable()) {
                        newitemmeta.put("unbreakable", true);
                    }

                    map.put("itemmeta", newitemmeta);
                }
                // Registration, listing and saving happen in the same order as for sell shops,
                // still before the sign text is replaced.
                Main.shopmap.put(Main.LocToString(e.getBlock().getLocation()), new Shop(map));
                Main.listmap.add(map);
                Main.saveShops();

                e.setLine(0, ChatColor.DARK_BLUE + "[Buy]");
                e.setLine(1, item.getType().name());
                if (item.hasItemMeta()) {
                    if (item.getItemMeta().hasDisplayName()) {
                        e.setLine(1, item.getItemMeta().getDisplayName());
                    }
                    if (item.getItemMeta().hasEnchants()) {
                        if (item.getItemMeta().hasDisplayName()) {
                            e.setLine(1, ChatColor.LIGHT_PURPLE + item.getItemMeta().getDisplayName());
                        } else {
                            e.setLine(1, ChatColor.LIGHT_PURPLE + item.getType().name());
                        }
                    }
                    if (item.getItemMeta().isUnbreakable()) {
                        e.setLine(1, ChatColor.RED + "" + ChatColor.BOLD + e.getLine(1));
                    }
                }
                if (amount == 1) {
                    e.setLine(2, "$" + e.getLine(2).trim() + " for " + amount + " item");
                } else {
                    e.setLine(2, "$" + e.getLine(2).trim() + " for " + amount + " items");
                }
                // The owner name is written to the last line after the other display lines, while
                // the sell branch writes it before saving.
                e.setLine(3, e.getPlayer().getName());

                if (Main.getInstance().getConfig().getBoolean("logging")) {
                    Main.getInstance().getLogger().info("New Shop: " + e.getPlayer().getName() + " is selling " + item.getType().name() + " at '" + e.getBlock().getWorld().getName() + ", " + e.getBlock().getLocation().getBlockX() + ", " + e.getBlock().getLocation().getBlockY() + ", " + e.getBlock().getLocation().getBlockZ() + "'");
                }

                // Potion signs in this branch show the base type name with " II" when upgraded,
                // the same layout as sell signs.
                if (item.getType().equals(Material.POTION) || item.getType().equals(Material.SPLASH_POTION) || item.getType().equals(Material.LINGERING_POTION)) {
                    e.getPlayer().sendMessage(item.getType().toString());
                    PotionMeta pmeta = (PotionMeta) meta;
                    PotionData pdata = pmeta.getBasePotionData();
                    if (!pdata.isUpgraded()) {
                        e.setLine(1, pdata.getType().name());
                    } else {
                        e.setLine(1, pdata.getType().name() + " II");
                    }
                }
            }
        }
    }


    /**
     * Returns the only chest among the sign block's north, south, east and west neighbours, or
     * null when there are none or more than one. Example: chests both north and east give a count
     * of 2 and so null. Only Material.CHEST counts, and blocks above and below are not checked.
     */
    public static Block onChest(Sign sign) {
        Block b1 = sign.getBlock().getRelative(BlockFace.NORTH);
        Block b2 = sign.getBlock().getRelative(BlockFace.SOUTH);
        Block b3 = sign.getBlock().getRelative(BlockFace.EAST);
        Block b4 = sign.getBlock().getRelative(BlockFace.WEST);
        // last keeps the most recent chest seen, which is meaningful only when count ends at
        // exactly 1.
        Integer count = 0;
        Block last = null;
        if (b1.getType() == Material.CHEST) {
            count++;
            last = b1;
        }
        if (b2.getType() == Material.CHEST) {
            count++;
            last = b2;
        }
        if (b3.getType() == Material.CHEST) {
            count++;
            last = b3;
        }
        if (b4.getType() == Material.CHEST) {
            count++;
            last = b4;
        }

        if (count == 1) {
            return last;
        } else {
            return null;
        }
    }

    /**
     * Base-10 form used for prices on the sign.
     */
    public static boolean isInteger(String s) {
        return isInteger(s,10);
    }
    /**
     * "-" alone and "" are false, "-12" is true, and "1-2" is false because the minus is only
     * allowed at index 0. Character.digit accepts non-ASCII decimal digits too, and the value must
     * fit in an int, matching what Integer.parseInt accepts.
     */
    public static boolean isInteger(String s, int radix) {
        // The empty string is rejected before the loop, so BigInteger is never built from "".
        if(s.isEmpty()) return false;
        for(int i = 0; i < s.length(); i++) {
            if(i == 0 && s.charAt(i) == '-') {
                if(s.length() == 1) return false;
                else continue;
            }
            // Character.digit returns -1 for any character that is not a digit in the radix, which
            // rejects spaces, signs after index 0 and letters.
            if(Character.digit(s.charAt(i),radix) < 0) return false;
        }
        // bitLength ignores the sign, so 2147483647 has 31 bits and passes, 2147483648 has 32 and
        // fails, and -2147483648 has 31 and passes, the same range Integer.parseInt accepts.
        return new BigInteger(s, radix).bitLength() < 32;
    }

    /**
     * Returns the number after the last dot of the first effective permission that starts with the
     * prefix, such as 5 for ssm.shop.limit.5, or -1 for a "*" suffix or when nothing matches.
     * Which permission counts as first follows the iteration order of the player's effective
     * permission set.
     */
    public int getPermLimit(Player player, String permPrefix) {
        for (PermissionAttachmentInfo attachmentInfo : player.getEffectivePermissions()) {
            if (attachmentInfo.getPermission().startsWith(permPrefix)) {
                String permission = attachmentInfo.getPermission();
                if (permission.substring(permission.lastIndexOf(".") + 1).equals("*"))
                    return -1; // Unlimited permission found! No point continuing the search.
                // The suffix goes straight to Integer.parseInt, so a suffix that is neither "*"
                // nor a number throws NumberFormatException out of the handler.
                return Integer.parseInt(permission.substring(permission.lastIndexOf(".") + 1));
            }
        }
        return -1; // No limit found
    }
}
