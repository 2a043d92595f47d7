// Stand-in server (see README.md): a player; its UUID comes from its name as on an offline-mode server.
package standin;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.util.Vector;

public class Person implements Player {
    private final Host host;
    private final String name;
    final Bag inventory = new Bag(36, InventoryType.PLAYER, null);
    final Set<String> permissions = new LinkedHashSet<>();
    boolean online;
    boolean op;
    boolean sneaking;
    InventoryView view;

    Person(Host host, String name) {
        this.host = host;
        this.name = name;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    @Override
    public void sendMessage(String message) {
        host.out.println(name + "> " + message);
    }

    /**
     * An operator has every node.
     */
    @Override
    public boolean hasPermission(String node) {
        // An operator passes every check here, and anyone else only for nodes in the set; Bukkit
        // instead consults each registered permission's default, so some nodes hold for all
        // players and some are denied to operators.
        return op || permissions.contains(node);
    }

    @Override
    public boolean isOp() {
        return op;
    }

    @Override
    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        Set<PermissionAttachmentInfo> set = new LinkedHashSet<>();
        permissions.forEach(node -> set.add(new PermissionAttachmentInfo(node, true)));
        return set;
    }

    @Override
    public boolean isSneaking() {
        return sneaking;
    }

    @Override
    public Bag getInventory() {
        return inventory;
    }

    @Override
    public InventoryView openInventory(Inventory top) {
        view = new InventoryView() {
            @Override
            public Inventory getTopInventory() {
                return top;
            }

            @Override
            public Inventory getBottomInventory() {
                return inventory;
            }
        };
        return view;
    }

    /**
     * Does nothing in this stub, whereas Bukkit sets the player's motion.
     */
    @Override
    public void setVelocity(Vector velocity) {
    }

    @Override
    public void remove() {
    }
}
