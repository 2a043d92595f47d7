// Stand-in for the Bukkit API (see README.md).
package org.bukkit.potion;

public enum PotionType {
    WATER, SPEED, STRENGTH, INSTANT_HEAL, NIGHT_VISION
}
