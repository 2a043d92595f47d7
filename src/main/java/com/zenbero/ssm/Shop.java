/*
 * Holds one shop built from an entry of shops.yml: owner, trade type, material, price, amount, the
 * item stack being traded, and the chest and sign locations. The constructor resolves the stored
 * "world,x,y,z" strings to Locations and Blocks and may drop a floating item above the chest as a
 * hologram. getContent counts the matching items in the chest. shopFull and shopEmpty compare that
 * count with one trade's amount, and the update methods recolour the sign's first line between §1
 * and §4 to match.
 */
package com.zenbero.ssm;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.util.Vector;

public class Shop {

    private String owner;
    private String owneruuid;
    private String chestloc;
    private String signloc;
    private String type;
    private String world;
    private int price;
    private int amount;
    private Material material;
    /**
     * Parsed from chestloc and signloc; chest and sign are looked up from these and are null if
     * the world was not loaded at construction.
     */
    private Location locchest;
    private Location locsign;
    private Block chest;
    private Block sign;
    private boolean hasitemmeta;
    private ItemStack itemstack;
    private Map<String, Object> itemmeta = new HashMap<>();
    /**
     * Holds only the most recently spawned hologram item.
     */
    private Item holo;

    /**
     * The map must hold price and amount as Integer and hasitemmeta as Boolean, or the casts
     * throw. material must be an exact Material enum name, or valueOf throws.
     */
    public Shop(Map<?, ?> map) {
        this.owner = map.get("owner").toString();
        this.owneruuid = map.get("owneruuid").toString();
        this.chestloc = map.get("chest").toString();
        this.signloc = map.get("sign").toString();
        this.type = map.get("type").toString();
        this.world = map.get("world").toString();
        this.material = Material.valueOf(map.get("material").toString());
        this.price = (int) map.get("price");
        this.amount = (int) map.get("amount");
        this.hasitemmeta = (boolean) map.get("hasitemmeta");
        if (hasitemmeta) {
            this.itemmeta = (Map<String, Object>) map.get("itemmeta");
        }
        if (!map.containsKey("itemstack")) {
            // Called on the same map just before that map's itemstack entry is deserialized.
            ConfigUpdater.update("1.1.2", (Map<String, Object>) map);
        }
        this.itemstack = ItemStack.deserialize((Map<String, Object>) map.get("itemstack"));

        this.locchest = StringToLoc(chestloc);
        this.locsign = StringToLoc(signloc);

        this.chest = getChestBlock();
        this.sign = getSignBlock();
        /* HOLOGRAM */
        if (Main.getInstance().getConfig().getBoolean("hologram", true)) {
            spawnHologram(true);
        }
    }

    public String getOwner() {
        return owner;
    }
    public String getOwnerUUID() {
        return owneruuid;
    }
    public String getChestLoc() {
        return chestloc;
    }
    public String getSignLoc() {
        return signloc;
    }
    public String getType() {
        return type;
    }
    public Material getMaterial() {
        return material;
    }
    public int getPrice() {
        return price;
    }
    public int getAmount() {
        return amount;
    }
    public Block getChest() {
        return chest;
    }
    public Block getSign() {
        return sign;
    }
    public boolean hasItemMeta() {
        return hasitemmeta;
    }
    public Map<String, Object> getItemMeta() {
        return itemmeta;
    }
    public ItemStack getItemStack() {
        return itemstack;
    }

    /**
     * Matches on material alone and ignores item meta. Example: stacks of 64 and 10 of the shop's
     * material plus 5 of another give 74.
     */
    public Integer getContent() {
        Chest chest = (Chest) this.chest.getState();
        int amount = 0;

        ItemStack[] items = chest.getInventory().getContents();
        for (ItemStack item : items) {
            if (item != null && item.getType() == material) {
                amount += item.getAmount();
            }
        }

        return amount;
    }

    public void updateShopFull() {
        Sign sign = (Sign) this.sign.getState();
        boolean full = shopFull();

        if (full) {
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
    /**
     * Same rule as updateShopFull but for [Buy] signs and the empty state.
     */
    public void updateShopEmpty() {
        Sign sign = (Sign) this.sign.getState();
        boolean empty = shopEmpty();

        if (empty) {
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

    public boolean shopFull() {
        Chest chest = (Chest) this.chest.getState();
        // Capacity assumes every slot holds this material. Example: stack size 64 in a 27-slot
        // chest gives 1728; with 1720 inside and amount 16, 1736 > 1728, so the shop counts as
        // full.
        int maxitems = material.getMaxStackSize() * chest.getInventory().getSize();

        if (maxitems < getContent() + amount) {
            return true;
        } else {
            return false;
        }
    }
    public boolean shopEmpty() {
        // Example: 3 items in the chest with amount 4 means one trade cannot be filled, so the
        // shop counts as empty.
        if (getContent() < amount) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads the same "world,x,y,z" format as Main.StringToLoc.
     */
    private Location StringToLoc(String loc) {
        String[] str = loc.split("\\,");
        World w = Bukkit.getWorld(str[0]);
        Double x = Double.parseDouble(str[1]);
        Double y = Double.parseDouble(str[2]);
        Double z = Double.parseDouble(str[3]);

        return new Location(w, x, y, z);
    }
    private Block getChestBlock() {
        if (Bukkit.getWorld(world) == null) {
            return null;
        } else {
            return Bukkit.getWorld(world).getBlockAt(locchest);
        }

    }
    private Block getSignBlock() {
        if (Bukkit.getWorld(world) == null) {
            return null;
        } else {
            return Bukkit.getWorld(world).getBlockAt(locsign);
        }
    }

    public void spawnHologram(boolean checkBlock) {
        if (Bukkit.getWorld(world) == null) {
            return;
        }
        // With checkBlock true, no item is spawned unless the block above the chest is AIR.
        if (checkBlock && !chest.getRelative(BlockFace.UP).getType().equals(Material.AIR)) {
            return;
        }
        // Centres the item over the chest's top face, 1.5 blocks above the chest block's base
        // corner.
        Location hololoc = locchest.clone().add(.5, 1.5, .5);
        ItemStack holoitem = itemstack.clone();
        ItemMeta holoitemmeta = holoitem.getItemMeta();
        // The same fixed string goes into both the display name and the lore of the copy, so this
        // hologram item can be told apart from other dropped items.
        holoitemmeta.setDisplayName("6430545d-0c26-4f82-b158-5bc0c9e805d9");
        holoitemmeta.setLore(Arrays.asList("6430545d-0c26-4f82-b158-5bc0c9e805d9"));
        holoitem.setItemMeta(holoitemmeta);
        holoitem.setAmount(1);
        // Replaces any earlier reference in holo without removing that earlier entity.
        holo = Bukkit.getWorld(world).dropItem(hololoc, holoitem);
        holo.setVelocity(new Vector());
        // Zero velocity and the maximum pickup delay keep the item in place and out of players'
        // reach.
        holo.setPickupDelay(Integer.MAX_VALUE);
    }
    public void killHologram() {
        if (holo != null) {
            holo.remove();
        }
    }
}
