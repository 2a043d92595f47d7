// Stand-in for the Bukkit API (see README.md).
package org.bukkit;

import java.util.Locale;

/**
 * Only a few of Bukkit's materials exist, so other names give null from both lookups.
 */
public enum Material {
    AIR(0), STONE(64), DIRT(64), OAK_LOG(64), GLASS(64), BLACK_STAINED_GLASS_PANE(64), STONE_SLAB(64), CHEST(64),
    OAK_SIGN(16), OAK_WALL_SIGN(16), DIAMOND(64), ENDER_PEARL(16), DIAMOND_SWORD(1), POTION(1), SPLASH_POTION(1),
    LINGERING_POTION(1), TIPPED_ARROW(64);

    private final int maxStack;

    Material(int maxStack) {
        this.maxStack = maxStack;
    }

    public int getMaxStackSize() {
        return maxStack;
    }

    /**
     * Any case, with or without "minecraft:", spaces read as underscores.
     */
    public static Material matchMaterial(String name) {
        return getMaterial(name.toUpperCase(Locale.ROOT).replace("MINECRAFT:", "").replace(' ', '_'));
    }

    public static Material getMaterial(String name) {
        for (Material material : values()) {
            if (material.name().equals(name)) {
                return material;
            }
        }
        return null;
    }
}
