// Stand-in server (see README.md): a block of the world; its sign lines and chest slots live with it.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.ItemStack;

public class Spot implements Block {
    private final Land world;
    private final int x;
    private final int y;
    private final int z;
    private Material type = Material.AIR;
    String[] lines;
    Bag inventory;

    Spot(Land world, int x, int y, int z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    @Override
    public Material getType() {
        return type;
    }

    /**
     * A new type starts with blank lines and an empty chest.
     */
    @Override
    public void setType(Material type) {
        if (this.type != type) {
            this.type = type;
            lines = new String[] {"", "", "", ""};
            inventory = new Bag(27, InventoryType.CHEST, this);
        }
    }

    @Override
    public Block getRelative(BlockFace face) {
        return world.getBlockAt(x + face.getModX(), y + face.getModY(), z + face.getModZ());
    }

    @Override
    public BlockState getState() {
        if (type.name().contains("SIGN")) {
            return new State.SignState(this);
        }
        return type == Material.CHEST ? new State.ChestState(this) : new State(this);
    }

    @Override
    public Location getLocation() {
        return new Location(world, x, y, z);
    }

    @Override
    public Land getWorld() {
        return world;
    }

    @Override
    public boolean breakNaturally() {
        if (type == Material.AIR) {
            return false;
        }
        // Drops one item of the block's own material at its centre, without Bukkit's drop rules
        // for materials that drop something else.
        world.dropItem(getLocation().add(.5, .5, .5), new ItemStack(type, 1));
        setType(Material.AIR);
        return true;
    }

    @Override
    public String toString() {
        return "world," + x + "," + y + "," + z;
    }
}
