/*
 * Runs the plugin's start and stop, and holds the static state and helpers that the listeners,
 * commands and Shop objects share. On enable it requires a Vault economy provider and may check
 * for a newer version over HTTP. It then registers the bStats charts, listeners and the ssm
 * command, loads the config files and schedules loadShops. loadShops turns each entry of shops.yml
 * into a Shop one tick later and drops entries whose world or wall sign is gone. On disable it
 * saves shops.yml and removes each loaded shop's hologram item. Locations are stored as
 * "world,x,y,z" strings through LocToString and StringToLoc.
 */
package com.zenbero.ssm;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import net.milkbowl.vault.economy.Economy;

import org.bstats.bukkit.Metrics;
import org.bstats.charts.SimplePie;
import org.bstats.charts.SingleLineChart;
import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class Main extends JavaPlugin {
    /**
     * Assigned in onEnable only after the economy check passes, so it stays null when Vault is
     * missing.
     */
    public static Main instance;

    /**
     * Set together with updatever and updatenotes by versionChecker when the reply reports that a
     * newer version exists.
     */
    public static boolean update = false;
    public static String updatever = "";
    private static Economy econ = null;
    /**
     * Both Config objects are built when the class loads; their files are read later, in onEnable.
     */
    public static Config shops = new Config("shops.yml");
    public static Config blacklist = new Config("blacklist.yml");
    /**
     * Keyed by the sign's location string in LocToString form and filled by the task that
     * loadShops schedules.
     */
    public static Map<String, Shop> shopmap = new HashMap<>();
    /**
     * The raw list of shop maps read from shops.yml. saveShops writes this same list back, so
     * removing an entry and then saving drops that shop from the file. It stays null until
     * loadShops runs.
     */
    public static List<Map<?, ?>> listmap = null;

    private static Metrics metrics;

    public static JsonArray updatenotes = new JsonArray();

    @Override
    public void onEnable() {

        // If this fails the method returns before instance, listeners, the command and the config
        // files are set up, and onDisable then finds listmap null.
        if (!setupEconomy() ) {
            getLogger().severe("Disabled due to no Vault dependency found!");
            getServer().getPluginManager().disablePlugin(this);
            return;
        }
        getLogger().info("Found Vault...");
        // The version check runs on the enabling thread before anything below it.
        if (getConfig().getBoolean("updatechecking.enabled")) {
            versionChecker();
        }

        // Set before the charts and listeners are created, since the chart callbacks and logInfo
        // reach the plugin through getInstance.
        instance = this;
        /* DATA COLLECTING */
        int pluginId = 0; // bStats plugin id placeholder
        metrics = new Metrics(this, pluginId);
        customCharts();

        /* ADDING EVENTS */
        getServer().getPluginManager().registerEvents(new onSignPlace(), this);
        getServer().getPluginManager().registerEvents(new onBlockBreak(), this);
        getServer().getPluginManager().registerEvents(new onBlockPlace(), this);
        getServer().getPluginManager().registerEvents(new onChestOpen(), this);
        getServer().getPluginManager().registerEvents(new onChestClose(), this);
        getServer().getPluginManager().registerEvents(new onEntityExplode(), this);
        getServer().getPluginManager().registerEvents(new onMoveItem(), this);
        getServer().getPluginManager().registerEvents(new onPlayerJoin(), this);
        getServer().getPluginManager().registerEvents(new ItemDisplayInv(), this);
        getServer().getPluginManager().registerEvents(new onItemDespawn(), this);
        getCommand("ssm").setExecutor(new Commands());
        /* CONFIG */
        saveDefaultConfig();
        // shops.yml and the default config are loaded before ConfigUpdater.checkUpdate and
        // loadShops read them.
        shops.reloadConfig();
        blacklist.saveDefaults();
        ItemDisplayInv.loadInventory();

        ConfigUpdater.checkUpdate();

        loadShops();

        if (getConfig().getBoolean("blacklist")) {
            getLogger().warning("Blacklisting items itsnt yet implemented! Setting it back to false");
            getConfig().set("blacklist", false);
        }

    }

    @Override
    public void onDisable() {
        // Saves first, then removes holograms only for entries still in listmap that have a loaded
        // Shop under their sign key.
        shops.saveConfig();
        // Null when onEnable returned early or loadShops never ran.
        if (listmap == null) {
            return;
        }
        for (int i = 0; i < listmap.size(); i ++) {
            Map<?, ?> map = listmap.get(i);
            Shop shop = shopmap.get(map.get("sign").toString());
            if (shop != null) {
                shop.killHologram();
            }
        }
    }

    public static Main getInstance() {
        return instance;
    }
    private boolean setupEconomy() {
        // Returns false if the Vault plugin is absent or no Economy provider is registered; econ
        // then stays null.
        if (getServer().getPluginManager().getPlugin("Vault") == null) {
            return false;
        }
        RegisteredServiceProvider<Economy> rsp = getServer().getServicesManager().getRegistration(Economy.class);
        if (rsp == null) {
            return false;
        }
        econ = rsp.getProvider();
        return econ != null;
    }
    public static Economy getEconomy() {
        return econ;
    }
    /**
     * Looks at the four horizontal neighbours in the order north, south, east, west and returns
     * the first match, or null. With wall true it matches type names containing WALL_SIGN.
     * Otherwise it matches names containing SIGN but not WALL_SIGN. For example, with wall signs
     * on both the north and east sides, the north one is returned. Blocks above and below are not
     * checked.
     */
    public static Sign getSign(Block block, boolean wall) {
        Block b1 = block.getRelative(BlockFace.NORTH);
        Block b2 = block.getRelative(BlockFace.SOUTH);
        Block b3 = block.getRelative(BlockFace.EAST);
        Block b4 = block.getRelative(BlockFace.WEST);

        if (wall) {
            if (b1.getType().name().contains("WALL_SIGN")) {
                return (Sign) b1.getState();
            } else if (b2.getType().name().contains("WALL_SIGN")) {
                return (Sign) b2.getState();
            } else if (b3.getType().name().contains("WALL_SIGN")) {
                return (Sign) b3.getState();
            } else if (b4.getType().name().contains("WALL_SIGN")) {
                return (Sign) b4.getState();
            } else {
                return null;
            }
        } else {
            if (b1.getType().name().contains("SIGN") && !b1.getType().name().contains("WALL_SIGN")) {
                return (Sign) b1.getState();
            } else if (b2.getType().name().contains("SIGN") && !b2.getType().name().contains("WALL_SIGN")) {
                return (Sign) b2.getState();
            } else if (b3.getType().name().contains("SIGN") && !b3.getType().name().contains("WALL_SIGN")) {
                return (Sign) b3.getState();
            } else if (b4.getType().name().contains("SIGN") && !b4.getType().name().contains("WALL_SIGN")) {
                return (Sign) b4.getState();
            } else {
                return null;
            }
        }
    }
    /**
     * Uses the same north, south, east, west order, but matches only the exact CHEST material, so
     * a TRAPPED_CHEST next to the sign is not found.
     */
    public static Block getChest(Sign sign) {
        Block b1 = sign.getBlock().getRelative(BlockFace.NORTH);
        Block b2 = sign.getBlock().getRelative(BlockFace.SOUTH);
        Block b3 = sign.getBlock().getRelative(BlockFace.EAST);
        Block b4 = sign.getBlock().getRelative(BlockFace.WEST);

        if (b1.getType() == Material.CHEST) {
            return b1;
        } else if (b2.getType() == Material.CHEST) {
            return b2;
        } else if (b3.getType() == Material.CHEST) {
            return b3;
        } else if (b4.getType() == Material.CHEST) {
            return b4;
        } else {
            return null;
        }
    }

    private void versionChecker() {
        getLogger().info("Checking for update...");
        try {
            // The running version is sent as the ver query parameter.
            HttpURLConnection connection = (HttpURLConnection) new URL("http://updates.example:100/ssm.php?ver=" + getDescription().getVersion()).openConnection();
            connection.setDoOutput(true);
            // A host that doesn't answer must not hold up the start.
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            String version;
            // Only the first line of the reply is read, so the whole JSON object must fit on that
            // one line.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                version = reader.readLine();
            }
            Gson gson = new Gson();
            JsonObject data = gson.fromJson(version, JsonObject.class);
            // The reply must carry success, and then either error or uptodate; uptodate false also
            // needs notes and newver.
            if (!data.get("success").getAsBoolean()) {
                // API UNSUCCESSFUL
                this.getServer().getConsoleSender().sendMessage("[SSM] " + ChatColor.RED + "There was a problem while checking for a update! Error: " + data.get("error").getAsString());
                return;
            }
            if (!data.get("uptodate").getAsBoolean()) {
                updatenotes = data.getAsJsonArray("notes");
                if (getConfig().getBoolean("updatechecking.consolemsg")) {
                    getServer().getConsoleSender()
                            .sendMessage("[SSM] " + ChatColor.YELLOW + "There is a update available!");
                    getServer().getConsoleSender()
                            .sendMessage("[SSM] " + ChatColor.YELLOW + "Go to (" + ChatColor.GREEN + "https://www.spigotmc.org/resources/simple-sign-market.77265/" + ChatColor.YELLOW + ") to download it.");
                    getServer().getConsoleSender().sendMessage("[SSM] Changes:");
                    for (JsonElement n : updatenotes) {
                        // Note lines may use '&' colour codes, which are turned into chat colours
                        // here.
                        getServer().getConsoleSender().sendMessage("[SSM] " + ChatColor.translateAlternateColorCodes('&', n.getAsString()));
                    }
                }
                updatever = data.get("newver").getAsString();
                update = true;
            } else {
                // The notes array is kept even when the version is current.
                updatenotes = data.getAsJsonArray("notes");
                getLogger().info("Up to date");
            }

        } catch (IOException | RuntimeException e) {
            // An empty or malformed reply ends here too, and the start goes on.
            this.getServer().getConsoleSender().sendMessage(ChatColor.RED + "ERROR: Could not connect to server to check for a update!");
            e.printStackTrace();
        }
    }

    private void loadShops() {
        // The list is read now; checking and building the shops happens in the task below.
        listmap = shops.getConfig().getMapList("shops");

        /* CHECKING IF A SIGN OR WORLD IS GONE... */
        BukkitRunnable runnable = new BukkitRunnable() {
            @Override
            public void run() {
                // The count is read straight from the file, so it includes the entries that the
                // loop below goes on to delete.
                getLogger().info("Loading " + shops.getConfig().getMapList("shops").size() + " Shops...");
                for (int i = 0; i < listmap.size(); i++) {
                    Map<?, ?> map = listmap.get(i);
                    if (Bukkit.getWorld(map.get("world").toString()) == null) {
                        getLogger().info("Shop owned by " + map.get("owner").toString() + " is being deleted because the world no longer exists!");
                        // Removing shifts the later entries down, so i is stepped back to visit
                        // the same index again. Example: with [A,B,C], B is removed at i=1, i
                        // becomes 0, and the loop's increment lands on C at index 1.
                        listmap.remove(i);
                        i--;
                        // Writes the whole shortened list to shops.yml after each removal.
                        saveShops();
                    } else if (!Bukkit.getWorld(map.get("world").toString()).getBlockAt(StringToLoc(map.get("sign").toString())).getType().name().contains("WALL_SIGN")) {
                        getLogger().info("Shop owned by " + map.get("owner").toString() + " is being deleted because the sign no longer exists!");
                        listmap.remove(i);
                        i--;
                        saveShops();
                    } else {
                        // Building the Shop may spawn its hologram item.
                        shopmap.put(map.get("sign").toString(), new Shop(map));
                    }
                }
            }
        };
        // Delays the check by one tick, so it runs on the server thread after onEnable has
        // returned.
        runnable.runTaskLater(this, 1L);
    }
    public static void saveShops() {
        shops.getConfig().set("shops", listmap);
        shops.saveConfig();
    }
    public static String LocToString(Location loc) {
        // The (int) casts truncate toward zero, e.g. world "world" at 10.0, 64.0, -5.0 gives
        // "world,10,64,-5".
        return loc.getWorld().getName() + "," + (int) loc.getX() + "," + (int) loc.getY() + "," + (int) loc.getZ();
    }
    public static Location StringToLoc(String loc) {
        // Splits on commas, so the world name must not contain one. The World is null if that
        // world is not loaded, and the coordinates come back as whole-number doubles.
        String[] str = loc.split("\\,");
        World w = Bukkit.getWorld(str[0]);
        Double x = Double.parseDouble(str[1]);
        Double y = Double.parseDouble(str[2]);
        Double z = Double.parseDouble(str[3]);

        return new Location(w, x, y, z);
    }

    public static void logInfo(String message) {
        // Works only after onEnable has set instance.
        getInstance().getLogger().info(message);
    }

    public static void customCharts() {
        // Each value is computed when bStats collects its data, not when the chart is registered.
        metrics.addCustomChart(new SingleLineChart("shops", new Callable<Integer>() {
            @Override
            public Integer call() throws Exception {
                return shopmap.size();
            }
        }));
        // The pie values are the strings "true" or "false", with the same defaults (logging false,
        // hologram true) used elsewhere.
        metrics.addCustomChart(new SimplePie("loggingConf", () -> getInstance().getConfig().getBoolean("logging", false) + ""));
        metrics.addCustomChart(new SimplePie("holograms", () -> getInstance().getConfig().getBoolean("hologram", true) + ""));
    }
}
