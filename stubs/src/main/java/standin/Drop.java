// Stand-in server (see README.md): a dropped item; it stays in the world until remove().
package standin;

import org.bukkit.Location;
import org.bukkit.entity.Item;
import org.bukkit.inventory.ItemStack;
import org.bukkit.util.Vector;

public class Drop implements Item {
    private final Land world;
    final Location location;
    private final ItemStack item;

    Drop(Land world, Location location, ItemStack item) {
        this.world = world;
        this.location = location;
        this.item = item;
    }

    @Override
    public ItemStack getItemStack() {
        return item;
    }

    @Override
    public void setPickupDelay(int delay) {
    }

    @Override
    public void setVelocity(Vector velocity) {
    }

    @Override
    public void remove() {
        world.drops.remove(this);
    }

    @Override
    public void sendMessage(String message) {
    }

    @Override
    public String getName() {
        return item.getType().name();
    }

    @Override
    public boolean hasPermission(String name) {
        return false;
    }

    @Override
    public boolean isOp() {
        return false;
    }
}
