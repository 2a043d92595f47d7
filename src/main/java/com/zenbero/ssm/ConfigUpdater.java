/*
 * Converts shop data from older config layouts. checkUpdate moves each old shop section in the
 * main config into the list of maps kept in Main.shops. Chest and sign positions become
 * "world,x,y,z" strings, the owner's UUID is resolved by name, and a copy of the traded item is
 * taken from the shop's chest. It then clears the old keys from the main config. update fills in
 * the serialized item for a shop map recorded under version "1.1.2". Both read chest contents live
 * from the world, so each shop's world must be loaded and its chest block must still be a chest.
 */
package com.zenbero.ssm;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Chest;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;

/**
 * This class is used to update configurations from old versions to the current version,
 * and to update shops
 */
public class ConfigUpdater {

    public static void checkUpdate() {
        // getKeys(true) checks nested keys, so conversion runs when an old "shops" section exists
        // and holds at least one entry.
        if ((Main.getInstance().getConfig().isConfigurationSection("shops") && !Main.getInstance().getConfig().getConfigurationSection("shops").getKeys(true).isEmpty())) {
            Main.getInstance().getLogger().info("Found " + Main.getInstance().getConfig().getConfigurationSection("shops").getKeys(false).size() + " Old Shops. Converting...");
            // New entries are appended to the existing list, so shops already stored in the shops
            // file are kept.
            List<Map<?, ?>> newshops = Main.shops.getConfig().getMapList("shops");
            for (String s : Main.getInstance().getConfig().getConfigurationSection("shops").getKeys(false)) {
                Map<String, Object> map = new HashMap<>();
                ConfigurationSection shop = Main.getInstance().getConfig().getConfigurationSection("shops." + s);
                map.put("owner", shop.getString("owner"));
                // The owner's UUID is looked up from the stored player name through Bukkit's
                // offline-player lookup.
                map.put("owneruuid", (Bukkit.getOfflinePlayer(shop.getString("owner")).getUniqueId().toString()));
                map.put("material", shop.getString("material"));
                map.put("price", shop.getInt("price"));
                map.put("amount", shop.getInt("amount"));
                map.put("type", shop.getString("type"));
                String world = shop.getString("world");
                int cx = shop.getInt("chest.x"); int cy = shop.getInt("chest.y"); int cz = shop.getInt("chest.z");
                int sx = shop.getInt("sign.x"); int sy = shop.getInt("sign.y"); int sz = shop.getInt("sign.z");
                map.put("chest", world + "," + cx + "," + cy + "," + cz);
                map.put("sign", world + "," + sx + "," + sy + "," + sz);
                map.put("world", world);
                map.put("hasitemmeta", false);
                // The chest string built just above is turned back into a Location with
                // Main.StringToLoc to reach the block.
                Location chestloc = Main.StringToLoc((String) map.get("chest"));
                Chest chest = ((Chest) Bukkit.getWorld((String) map.get("world")).getBlockAt(chestloc).getState());
                // The clone of the first slot holding the shop's material is resized to the shop
                // amount, e.g. a stack of 64 becomes 16 for a 16-item shop, before being
                // serialized.
                ItemStack it = chest.getInventory().getItem(chest.getInventory().first(Material.getMaterial((String)map.get("material")))).clone();
                it.setAmount((Integer) map.get("amount"));
                map.put("itemstack", it.serialize());
                newshops.add(map);

            }
            // The converted shops are saved before the old section is removed from the main
            // config.
            Main.shops.getConfig().set("shops", newshops);
            Main.shops.saveConfig();
            Main.getInstance().getConfig().set("shops", null);
            Main.getInstance().saveConfig();

        }
        // The old "blacklist" key is dropped from the main config; blacklist entries are read from
        // Main.blacklist's "items" list.
        if (Main.getInstance().getConfig().contains("blacklist")) {
            Main.getInstance().getConfig().set("blacklist", null);
            Main.getInstance().saveConfig();
        }
    }

    public static void update(String ver, Map<String, Object> shop) {
        // Only version "1.1.2" is handled; for any other version the map is left unchanged and
        // nothing is saved.
        if ("1.1.2".equals(ver)) {
            Main.getInstance().getLogger().info("Shop " + shop.get("material"));
            Location chestloc = Main.StringToLoc((String) shop.get("chest"));
            Chest chest = ((Chest) Bukkit.getWorld((String) shop.get("world")).getBlockAt(chestloc).getState());
            ItemStack item = chest.getInventory().getItem(chest.getInventory().first(Material.getMaterial((String) shop.get("material")))).clone();
            item.setAmount((Integer) shop.get("amount"));
            shop.put("itemstack", item.serialize());
            // The shop map is changed in place and all shops are saved after each one is updated.
            Main.saveShops();
        }
    }
}
