// Stand-in server (see README.md): an inventory; it keeps copies of the stacks handed to it.
package standin;

import java.util.HashMap;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.BlockFace;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

/**
 * Chests and players share this one class, so a chest's inventory here is also a PlayerInventory,
 * unlike Bukkit, where it is not.
 */
public class Bag implements PlayerInventory {
    private final ItemStack[] slots;
    private final InventoryType type;
    private final Spot chest;

    Bag(int size, InventoryType type, Spot chest) {
        this.slots = new ItemStack[size];
        this.type = type;
        this.chest = chest;
    }

    /**
     * A chest with another chest beside it reports the slots of both.
     */
    @Override
    public int getSize() {
        // Only the reported size doubles; getItem, getContents, addItem and the rest still see
        // this chest's own slots, whereas Bukkit gives a double chest one inventory over both
        // halves.
        if (chest != null) {
            for (BlockFace face : new BlockFace[] {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST}) {
                if (chest.getRelative(face).getType() == Material.CHEST) {
                    return 2 * slots.length;
                }
            }
        }
        return slots.length;
    }

    @Override
    public ItemStack getItem(int index) {
        return slots[index];
    }

    @Override
    public void setItem(int index, ItemStack item) {
        slots[index] = item == null ? null : item.clone();
    }

    /**
     * Tops up similar stacks, then fills empty slots; gives back what didn't fit, by argument index.
     */
    @Override
    public HashMap<Integer, ItemStack> addItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            int max = items[i].getMaxStackSize();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (items[i].isSimilar(slots[slot])) {
                    int moved = Math.min(amount, Math.max(0, max - slots[slot].getAmount()));
                    slots[slot].setAmount(slots[slot].getAmount() + moved);
                    amount -= moved;
                }
            }
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (slots[slot] == null) {
                    slots[slot] = copy(items[i], Math.min(amount, max));
                    amount -= slots[slot].getAmount();
                }
            }
            if (amount > 0) {
                left.put(i, copy(items[i], amount));
            }
        }
        return left;
    }

    /**
     * Takes similar items across stacks; gives back what wasn't there, by argument index.
     */
    @Override
    public HashMap<Integer, ItemStack> removeItem(ItemStack... items) {
        HashMap<Integer, ItemStack> left = new HashMap<>();
        for (int i = 0; i < items.length; i++) {
            int amount = items[i].getAmount();
            for (int slot = 0; slot < slots.length && amount > 0; slot++) {
                if (items[i].isSimilar(slots[slot])) {
                    int taken = Math.min(amount, slots[slot].getAmount());
                    slots[slot].setAmount(slots[slot].getAmount() - taken);
                    amount -= taken;
                    if (slots[slot].getAmount() == 0) {
                        slots[slot] = null;
                    }
                }
            }
            if (amount > 0) {
                left.put(i, copy(items[i], amount));
            }
        }
        return left;
    }

    private static ItemStack copy(ItemStack item, int amount) {
        ItemStack copy = item.clone();
        copy.setAmount(amount);
        return copy;
    }

    @Override
    public ItemStack[] getContents() {
        return slots.clone();
    }

    @Override
    public boolean contains(Material material, int amount) {
        int count = 0;
        for (ItemStack item : slots) {
            if (item != null && item.getType() == material) {
                count += item.getAmount();
            }
        }
        return count >= amount;
    }

    @Override
    public boolean containsAtLeast(ItemStack item, int amount) {
        int count = 0;
        for (ItemStack slot : slots) {
            if (item.isSimilar(slot)) {
                count += slot.getAmount();
            }
        }
        return count >= amount;
    }

    @Override
    public int first(Material material) {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] != null && slots[slot].getType() == material) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public int firstEmpty() {
        for (int slot = 0; slot < slots.length; slot++) {
            if (slots[slot] == null) {
                return slot;
            }
        }
        return -1;
    }

    @Override
    public InventoryType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        // A player's inventory gives null here, where Bukkit gives the player's location.
        return chest == null ? null : chest.getLocation();
    }
}
