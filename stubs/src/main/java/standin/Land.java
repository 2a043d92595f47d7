// Stand-in server (see README.md): the one world, "world", kept in memory only.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;

public class Land implements World {
    final Map<String, Spot> blocks = new LinkedHashMap<>();
    final List<Drop> drops = new ArrayList<>();

    @Override
    public String getName() {
        // Always named "world" in this stub, whereas a Bukkit World returns the name it was
        // created with.
        return "world";
    }

    @Override
    public Spot getBlockAt(int x, int y, int z) {
        return blocks.computeIfAbsent(x + "," + y + "," + z, key -> new Spot(this, x, y, z));
    }

    @Override
    public Block getBlockAt(Location location) {
        return getBlockAt(location.getBlockX(), location.getBlockY(), location.getBlockZ());
    }

    @Override
    public Item dropItem(Location location, ItemStack item) {
        Drop drop = new Drop(this, location, item.clone());
        drops.add(drop);
        return drop;
    }
}
