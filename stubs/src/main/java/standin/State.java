// Stand-in server (see README.md): block states; every state of one block is equal and shares its data.
package standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.Sign;
import org.bukkit.inventory.Inventory;

public class State implements BlockState {
    final Spot block;

    State(Spot block) {
        this.block = block;
    }

    @Override
    public Block getBlock() {
        return block;
    }

    @Override
    public Location getLocation() {
        return block.getLocation();
    }

    @Override
    public Material getType() {
        return block.getType();
    }

    @Override
    public boolean update() {
        // Edits here go straight into the block, unlike Bukkit's snapshot states that change the
        // world only on update(), so this does nothing.
        return true;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof State && ((State) obj).block == block;
    }

    @Override
    public int hashCode() {
        return block.hashCode();
    }

    static class SignState extends State implements Sign {
        SignState(Spot block) {
            super(block);
        }

        @Override
        public String getLine(int index) {
            return block.lines[index];
        }

        @Override
        public void setLine(int index, String line) {
            block.lines[index] = line;
        }
    }

    static class ChestState extends State implements Chest {
        ChestState(Spot block) {
            super(block);
        }

        @Override
        public Inventory getInventory() {
            return block.inventory;
        }
    }
}
