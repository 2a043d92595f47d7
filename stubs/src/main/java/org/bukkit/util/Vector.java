// Stand-in for the Bukkit API (see README.md).
package org.bukkit.util;

public class Vector {
    public Vector() {
    }
}
