// Stand-in server (see README.md): the meta of an item stack.
package standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * Two metas are equal when they serialize the same.
 */
public class Meta implements ItemMeta {
    private String displayName;
    private List<String> lore;
    private Map<Enchantment, Integer> enchants = new LinkedHashMap<>();
    private boolean unbreakable;

    /**
     * The meta for a stack of the type, read from the map that serialize gave, or empty.
     */
    public static Meta of(Material type, Map<?, ?> data) {
        Meta meta = type.name().contains("POTION") || type == Material.TIPPED_ARROW ? new Potion() : new Meta();
        if (data != null) {
            meta.read(data);
        }
        return meta;
    }

    @SuppressWarnings("unchecked")
    void read(Map<?, ?> data) {
        displayName = (String) data.get("display-name");
        lore = (List<String>) data.get("lore");
        if (data.get("enchants") != null) {
            ((Map<?, ?>) data.get("enchants")).forEach((name, level) -> enchants.put(Enchantment.getByName(name.toString()), (Integer) level));
        }
        unbreakable = data.get("Unbreakable") != null;
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (!enchants.isEmpty()) {
            Map<String, Object> levels = new LinkedHashMap<>();
            enchants.forEach((ench, level) -> levels.put(ench.getName(), level));
            map.put("enchants", levels);
        }
        if (unbreakable) {
            map.put("Unbreakable", true);
        }
        return map;
    }

    @Override
    public boolean hasDisplayName() {
        return displayName != null;
    }

    @Override
    public String getDisplayName() {
        return displayName == null ? "" : displayName;
    }

    @Override
    public void setDisplayName(String name) {
        displayName = name;
    }

    @Override
    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public void setLore(List<String> lore) {
        this.lore = lore == null ? null : new ArrayList<>(lore);
    }

    @Override
    public boolean hasEnchants() {
        return !enchants.isEmpty();
    }

    @Override
    public Map<Enchantment, Integer> getEnchants() {
        return new LinkedHashMap<>(enchants);
    }

    @Override
    public boolean addEnchant(Enchantment ench, int level, boolean ignoreLevelRestriction) {
        // Stores any level and always returns true, ignoring ignoreLevelRestriction, whereas
        // Bukkit refuses a level outside the enchantment's range unless that flag is set, and
        // returns false when nothing changed.
        enchants.put(ench, level);
        return true;
    }

    @Override
    public boolean isUnbreakable() {
        return unbreakable;
    }

    @Override
    public void setUnbreakable(boolean unbreakable) {
        this.unbreakable = unbreakable;
    }

    @Override
    public Meta clone() {
        Meta copy = this instanceof Potion ? new Potion() : new Meta();
        copy.read(serialize());
        return copy;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof Meta && serialize().equals(((Meta) obj).serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }
}
