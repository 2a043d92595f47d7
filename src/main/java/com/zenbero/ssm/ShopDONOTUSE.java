/*
 * Static lookups over shops.yml in which each shop sits under a key made from three coordinates
 * joined by underscores, under shops. Each method rebuilds that key from its arguments and returns
 * null, or false, when the section is absent. The getters read single fields, and getChest and
 * getSign build blocks from the stored world and coordinates. The full, empty and sign-refresh
 * methods combine these lookups with the same rules Shop applies to a loaded shop, and
 * getPlayerSlotsOpen counts how many more items of one material a player's inventory can take.
 */
package com.zenbero.ssm;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class ShopDONOTUSE {

    /* GENERAL */
    public static String getOwner(Integer x, Integer y, Integer z) {
        // Example: 10, 64, -5 gives key 10_64_-5 and the path shops.10_64_-5.
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        return Main.shops.getConfig().getString("shops." + shoploc + ".owner");
    }

    public static Integer getPrice(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        // getInt gives 0 when the section exists but has no price.
        return Main.shops.getConfig().getInt("shops." + shoploc + ".price");
    }

    public static Integer getAmount(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        return Main.shops.getConfig().getInt("shops." + shoploc + ".amount");
    }

    public static Material getMaterial(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        // matchMaterial returns null for a name it does not know.
        return Material.matchMaterial(Main.shops.getConfig().getString("shops." + shoploc + ".material"));
    }

    /* DEALINGS WITH CHEST */
    public static boolean shopFull(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            // A missing shop counts as not full, rather than null.
            return false;
        }
        Material material = getMaterial(x, y, z);
        Chest chest = (Chest) getChest(x, y, z).getState();
        // Same capacity rule as Shop.shopFull: stack size times chest slots, full when one more
        // trade would not fit.
        int maxitems = material.getMaxStackSize() * chest.getInventory().getSize();

        if (maxitems < getContent(x, y, z) + getAmount(x, y, z)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean shopEmpty(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            // A missing shop counts as not empty.
            return false;
        }
        int amount = getContent(x, y, z);

        if (amount < getAmount(x, y, z)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * True exactly when no section exists for this key.
     */
    public static boolean getNull(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return true;
        }
        return false;
    }

    public static void updateShopFull(Integer x, Integer y, Integer z) {
        // The shop's presence is checked first, so the lookups below find a section, though
        // getAmount and getPrice then read 0 if those fields are absent.
        if (getNull(x, y, z)) { return; }

        Sign sign = (Sign) getSign(x, y, z).getState();
        boolean full = shopFull(x, y, z);
        int amount = getAmount(x, y, z);
        int price = getPrice(x, y, z);

        if (full) {
            // Only [Sell] signs change, and only when their colour must flip.
            if (sign.getLine(0).equals("§1[Sell]")) {
                sign.setLine(0,"§4[Sell]");
                sign.setLine(2,"§4Chest is full");
                sign.update();
            }
        } else {
            if (sign.getLine(0).equals("§4[Sell]")) {
                sign.setLine(0,"§1[Sell]");
                if (amount == 1) {
                    sign.setLine(2,"$" + price + " for " + amount + " item");
                } else {
                    sign.setLine(2, "$" + price + " for " + amount + " items");
                }
                sign.update();
            }
        }
    }
    public static void updateShopEmpty(Integer x, Integer y, Integer z) {
        if (getNull(x, y, z)) { return; }

        Sign sign = (Sign) getSign(x, y, z).getState();
        boolean empty = shopEmpty(x, y, z);
        int amount = getAmount(x, y, z);
        int price = getPrice(x, y, z);

        if (empty) {
            // Only [Buy] signs change, and only when their colour must flip.
            if (sign.getLine(0).equals("§1[Buy]")) {
                sign.setLine(0,"§4[Buy]");
                sign.setLine(2,"§4Chest is empty");
                sign.update();
            }
        } else {
            if (sign.getLine(0).equals("§4[Buy]")) {
                sign.setLine(0,"§1[Buy]");
                if (amount == 1) {
                    sign.setLine(2,"$" + price + " for " + amount + " item");
                } else {
                    sign.setLine(2,"$" + price + " for " + amount + " items");
                }
                sign.update();
            }
        }
    }
    /* GETTING BLOCKS */
    public static Block getChest(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        String world = Main.shops.getConfig().getString("shops." + shoploc + ".world");
        // parseInt throws NumberFormatException when a coordinate is missing or not a whole
        // number. getBlockAt fails if the stored world is not loaded.
        Integer cx = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".chest.x"));
        Integer cy = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".chest.y"));
        Integer cz = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".chest.z"));

        return Bukkit.getWorld(world).getBlockAt(cx, cy, cz);
    }

    public static Block getSign(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        String world = Main.shops.getConfig().getString("shops." + shoploc + ".world");
        // The sign coordinates follow the same parsing rules as the chest coordinates in getChest.
        Integer sx = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".sign.x"));
        Integer sy = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".sign.y"));
        Integer sz = Integer.parseInt(Main.shops.getConfig().getString("shops." + shoploc + ".sign.z"));

        return Bukkit.getWorld(world).getBlockAt(sx, sy, sz);
    }
    /* GETTING CHEST CONTENTS */

    /**
     * AMOUNT OF ITEMS IN CHEST
     * @param x The shops x-coord
     * @param y The shops y-coord
     * @param z The shops z-coord
     * @return total of items in chest of material
     */
    public static Integer getContent(Integer x, Integer y, Integer z) {
        String shoploc = x.toString() + "_" + y.toString() + "_" + z.toString();
        if (Main.shops.getConfig().get("shops." + shoploc) == null) {
            return null;
        }
        Chest chest = (Chest) getChest(x, y, z).getState();
        Material material = getMaterial(x, y, z);
        int amount = 0;

        ItemStack[] items = chest.getInventory().getContents();
        for (ItemStack item : items) {
            // Counts by material only, like Shop.getContent.
            if (item != null && item.getType() == material) {
                amount += item.getAmount();
            }
        }

        return amount;
    }

    /**
     * AMOUNT OF ITEMS PLAYER CAN HOLD
     * @param player Player obj
     * @param material Item/Block
     * @return total amt the player can hold
     */
    public static Integer getPlayerSlotsOpen(Player player, Material material) {
        // Example: stack size 64, 10 empty entries including the five extra slots, and one stack
        // of 40 of this material: -320 + 640 + 24 = 344.
        int maxitem = material.getMaxStackSize();
        // getContents also lists the four armour slots and the off hand, so five stacks of room
        // are taken off.
        int total = -5 * maxitem;

        ItemStack[] items = player.getInventory().getContents();
        for (ItemStack item : items) {
            if (item == null) {
                // An empty slot can take a full stack of this material.
                total += maxitem;
            } else if (item.getType() == material) {
                // A partial stack of the same material can take its remaining room; stacks of
                // other materials add nothing.
                total += maxitem - item.getAmount();
            }
        }
        return total;
    }
}
