// Stand-in for the Bukkit API (see README.md).
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;

import standin.Meta;

/**
 * A stack without meta keeps none; getItemMeta then gives the empty meta of its type.
 */
public class ItemStack {
    private Material type;
    private int amount;
    private Meta meta;

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getMaxStackSize() {
        return type.getMaxStackSize();
    }

    public ItemMeta getItemMeta() {
        return meta == null ? Meta.of(type, null) : meta.clone();
    }

    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null || itemMeta.equals(Meta.of(type, null)) ? null : (Meta) itemMeta.clone();
        return true;
    }

    public boolean hasItemMeta() {
        return meta != null;
    }

    public boolean isSimilar(ItemStack stack) {
        return stack != null && type == stack.type && Objects.equals(meta, stack.meta);
    }

    @Override
    public ItemStack clone() {
        ItemStack stack = new ItemStack(type, amount);
        stack.meta = meta == null ? null : meta.clone();
        return stack;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && isSimilar((ItemStack) obj) && amount == ((ItemStack) obj).amount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, amount, meta);
    }

    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("type", type.name());
        // Always written here; Bukkit's serialize leaves out an amount of 1.
        map.put("amount", amount);
        if (meta != null) {
            map.put("meta", meta.serialize());
        }
        return map;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        // A missing amount fails here on unboxing null; Bukkit's deserialize defaults it to 1.
        ItemStack stack = new ItemStack(Material.getMaterial((String) args.get("type")), (Integer) args.get("amount"));
        if (args.get("meta") instanceof Map) {
            stack.meta = Meta.of(stack.type, (Map<?, ?>) args.get("meta"));
        }
        return stack;
    }
}
