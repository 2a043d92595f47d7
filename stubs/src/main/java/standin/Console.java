// Stand-in server (see README.md): the console verbs, and the main loop that ticks 20 times a second.
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.stream.Collectors;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.command.CommandSender;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.ItemDespawnEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Console {
    private final Host host;

    public Console(Host host) {
        this.host = host;
    }

    /**
     * Starts in the current folder with the jars of plugins/; the end of standard input counts as stop.
     */
    public static void main(String[] args) throws Exception {
        File[] jars = new File("plugins").listFiles((dir, name) -> name.endsWith(".jar"));
        Host host = new Host(new File("."), System.out, !Arrays.asList(args).contains("--no-economy"), jars == null ? List.of() : Arrays.asList(jars));
        host.start();
        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            lines.add("stop");
        });
        reader.setDaemon(true);
        reader.start();
        Console console = new Console(host);
        boolean running = true;
        while (running) {
            long next = System.currentTimeMillis() + 50;
            host.tick();
            String line = lines.poll();
            running = line == null || console.run(line);
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
        host.stop();
        System.exit(0);
    }

    /**
     * Runs one console line; false for stop.
     */
    public boolean run(String line) {
        String[] a = line.stripLeading().split(" ", -1);
        try {
            switch (a[0]) {
                case "stop":
                    return false;
                case "reload":
                    host.reload();
                    break;
                case "join":
                    host.player(a[1]).online = true;
                    host.callEvent(new PlayerJoinEvent(host.player(a[1])));
                    break;
                case "op":
                    host.player(a[1]).op = true;
                    break;
                case "perm":
                    host.player(a[1]).permissions.add(a[2]);
                    break;
                case "sneak":
                    host.player(a[1]).sneaking = a[2].equals("on");
                    break;
                case "money":
                    host.bank.balances.put(host.player(a[1]).getUniqueId(), Double.parseDouble(a[2]));
                    break;
                case "give":
                    give(a);
                    break;
                case "place":
                    place(host.player(a[1]), block(a, 2), Material.matchMaterial(a[5]));
                    break;
                case "sign":
                    sign(host.player(a[1]), block(a, 2), String.join(" ", Arrays.copyOfRange(a, 5, a.length)));
                    break;
                case "put":
                    ((Chest) block(a, 1).getState()).getInventory().addItem(new ItemStack(Material.matchMaterial(a[4]), Integer.parseInt(a[5])));
                    break;
                case "rclick":
                    rightClick(host.player(a[1]), block(a, 2));
                    break;
                case "click":
                    click(host.player(a[1]), Integer.parseInt(a[2]));
                    break;
                case "close":
                    Person person = host.player(a[1]);
                    if (person.view != null) {
                        host.callEvent(new InventoryCloseEvent(person.view, person));
                        person.view = null;
                    }
                    break;
                case "break":
                    BlockBreakEvent broken = new BlockBreakEvent(block(a, 2), host.player(a[1]));
                    host.callEvent(broken);
                    if (!broken.isCancelled()) {
                        // The block simply becomes air, with no drop of the block itself or of a
                        // chest's contents, unlike a server, which drops both.
                        broken.getBlock().setType(Material.AIR);
                    }
                    break;
                case "explode":
                    explode(block(a, 1), Double.parseDouble(a[4]));
                    break;
                case "despawn":
                    // Fires the despawn for every drop at once, where a server fires it for each
                    // item only when that item's own timer runs out.
                    for (Drop drop : new ArrayList<>(host.world.drops)) {
                        ItemDespawnEvent despawn = new ItemDespawnEvent(drop);
                        host.callEvent(despawn);
                        if (!despawn.isCancelled()) {
                            drop.remove();
                        }
                    }
                    break;
                case "look":
                    look(block(a, 1));
                    break;
                case "inv":
                    Person holder = host.player(a[1]);
                    host.out.println(a[1] + " $" + (host.bank == null ? 0 : host.bank.getBalance(holder)) + " " + describe(holder.inventory));
                    if (holder.view != null) {
                        host.out.println(a[1] + " sees " + describe(holder.view.getTopInventory()));
                    }
                    break;
                case "items":
                    for (Drop drop : host.world.drops) {
                        host.out.println("item at " + drop.location.getX() + "," + drop.location.getY() + "," + drop.location.getZ() + " " + describe(drop.getItemStack()));
                    }
                    break;
                case "cmd":
                    host.dispatch(sender(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length));
                    break;
                case "tab":
                    host.out.println("tab> " + host.complete(sender(a[1]), a[2], Arrays.copyOfRange(a, 3, a.length)));
                    break;
                default:
                    host.out.println("Unknown verb: " + a[0]);
            }
        } catch (RuntimeException e) {
            host.out.println("Could not run '" + line + "': " + e);
        }
        return true;
    }

    private CommandSender sender(String name) {
        return name.equals("console") ? host.getConsoleSender() : host.player(name);
    }

    private Block block(String[] a, int index) {
        return host.world.getBlockAt(Integer.parseInt(a[index]), Integer.parseInt(a[index + 1]), Integer.parseInt(a[index + 2]));
    }

    private void give(String[] a) {
        ItemStack item = new ItemStack(Material.matchMaterial(a[2]), Integer.parseInt(a[3]));
        if (a.length > 4) {
            ItemMeta meta = item.getItemMeta();
            meta.setDisplayName(String.join(" ", Arrays.copyOfRange(a, 4, a.length)));
            item.setItemMeta(meta);
        }
        host.player(a[1]).inventory.addItem(item);
    }

    /**
     * The block is placed first; a cancelled place puts back what was there.
     */
    private void place(Person player, Block block, Material type) {
        Material before = block.getType();
        block.setType(type);
        BlockPlaceEvent event = new BlockPlaceEvent(block, player);
        host.callEvent(event);
        if (event.isCancelled()) {
            block.setType(before);
        }
    }

    /**
     * A server fires the change only for a sign; the lines are kept unless the change is cancelled or
     * the block is no longer a sign.
     */
    private void sign(Person player, Block block, String text) {
        if (!block.getType().name().contains("SIGN")) {
            host.out.println("No sign there: the block is " + block.getType());
            return;
        }
        String[] lines = Arrays.copyOf(text.split("\\|", -1), 4);
        Arrays.setAll(lines, i -> lines[i] == null ? "" : lines[i]);
        SignChangeEvent event = new SignChangeEvent(block, player, lines);
        host.callEvent(event);
        if (!event.isCancelled() && block.getType().name().contains("SIGN")) {
            for (int i = 0; i < 4; i++) {
                ((Sign) block.getState()).setLine(i, event.getLine(i));
            }
        }
    }

    private void rightClick(Person player, Block block) {
        PlayerInteractEvent event = new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block, EquipmentSlot.HAND);
        host.callEvent(event);
        if (!event.isCancelled() && block.getType() == Material.CHEST) {
            player.openInventory(((Chest) block.getState()).getInventory());
        }
    }

    /**
     * A shift-click with an empty cursor: the stack moves to the other inventory of the view.
     */
    private void click(Person player, int rawSlot) {
        if (player.view == null) {
            host.out.println(player.getName() + " has no inventory open");
            return;
        }
        InventoryClickEvent event = new InventoryClickEvent(player.view, player, rawSlot, new ItemStack(Material.AIR, 0));
        host.callEvent(event);
        if (!event.isCancelled() && event.getCurrentItem() != null) {
            Inventory from = event.getClickedInventory();
            Inventory to = from == player.inventory ? player.view.getTopInventory() : player.inventory;
            HashMap<Integer, ItemStack> left = to.addItem(event.getCurrentItem());
            from.setItem(event.getSlot(), left.get(0));
        }
    }

    /**
     * The non-air blocks within the radius; those still listed after the event become air.
     */
    private void explode(Block centre, double radius) {
        List<Block> blocks = new ArrayList<>();
        for (Spot spot : host.world.blocks.values()) {
            double dx = spot.getLocation().getX() - centre.getLocation().getX();
            double dy = spot.getLocation().getY() - centre.getLocation().getY();
            double dz = spot.getLocation().getZ() - centre.getLocation().getZ();
            // A plain sphere test that takes every non-air block in range, with no blast
            // resistance, unlike a real explosion; those left in the list later become air without
            // dropping anything.
            if (spot.getType() != Material.AIR && dx * dx + dy * dy + dz * dz <= radius * radius) {
                blocks.add(spot);
            }
        }
        EntityExplodeEvent event = new EntityExplodeEvent(blocks);
        host.callEvent(event);
        if (!event.isCancelled()) {
            event.blockList().forEach(block -> block.setType(Material.AIR));
        }
    }

    private void look(Block block) {
        String what = block + " " + block.getType();
        if (block.getState() instanceof Sign) {
            what += " " + Arrays.toString(((Spot) block).lines);
        } else if (block.getState() instanceof Chest) {
            what += " " + describe(((Chest) block.getState()).getInventory());
        }
        host.out.println(what);
    }

    private static String describe(Inventory inventory) {
        return Arrays.stream(inventory.getContents()).filter(item -> item != null).map(Console::describe).collect(Collectors.joining(", ", "[", "]"));
    }

    private static String describe(ItemStack item) {
        String name = item.hasItemMeta() && item.getItemMeta().hasDisplayName() ? " '" + item.getItemMeta().getDisplayName() + "'" : "";
        return item.getType() + " x" + item.getAmount() + name;
    }
}
