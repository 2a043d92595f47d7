// Stand-in for the Bukkit API (see README.md).
package org.bukkit.event.block;

import org.bukkit.block.Block;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

/**
 * Lacks Bukkit's handler list.
 */
public class SignChangeEvent extends Event implements Cancellable {
    private final Block sign;
    private final Player player;
    private final String[] lines;
    private boolean cancelled;

    public SignChangeEvent(Block sign, Player player, String[] lines) {
        this.sign = sign;
        this.player = player;
        this.lines = lines;
    }

    public Block getBlock() {
        return sign;
    }

    public Player getPlayer() {
        return player;
    }

    public String[] getLines() {
        return lines;
    }

    public String getLine(int index) {
        return lines[index];
    }

    public void setLine(int index, String line) {
        lines[index] = line;
    }

    @Override
    public boolean isCancelled() {
        return cancelled;
    }

    @Override
    public void setCancelled(boolean cancel) {
        cancelled = cancel;
    }
}
